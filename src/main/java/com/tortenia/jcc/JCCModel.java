package com.tortenia.jcc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.AbstractTableModel;

/**
 * Fixed 6x7 model of consecutive days starting at the given date. Six weeks always fit a month: at
 * most 6 leading days plus 31 days is 37, which is no more than 42.
 */
public class JCCModel extends AbstractTableModel {

    private Calendar calendar = new GregorianCalendar();
    private final int ROW_COUNT = 6;
    private final int COL_COUNT = 7;
    private Date[] dates = new Date[ROW_COUNT*COL_COUNT];

    public JCCModel(Date date){
        setStartDate(date);
    }
        
    /**
     * The date passed in is stored as-is in cell 0; later cells are fresh Date objects, one day
     * apart.
     */
    public void setStartDate(Date date) {
        calendar.setTime(date);
        dates[0] = date;
        for(int i = 1; i < dates.length; i++) {
                calendar.add(Calendar.DATE, 1);
                dates[i] = calendar.getTime();
        }
    }
        
    /**
     * Returns the number of rows in the model. A
     * <code>JTable</code> uses this method to determine how many rows it
     * should display.  This method should be quick, as it
     * is called frequently during rendering.
     *
     * @return the number of rows in the model
     * @see #getColumnCount
     */
    public int getRowCount() {
        return ROW_COUNT;
    }

    /**
     * Returns the number of columns in the model. A
     * <code>JTable</code> uses this method to determine how many columns it
     * should create and display by default.
     *
     * @return the number of columns in the model
     * @see #getRowCount
     */
    public int getColumnCount() {
        return COL_COUNT;
    }

    /**
     * Returns the value for the cell at <code>columnIndex</code> and
     * <code>rowIndex</code>.
     *
     * @param   rowIndex        the row whose value is to be queried
     * @param   columnIndex     the column whose value is to be queried
     * @return  the value Object at the specified cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Row-major index. Example: row 2, column 3 gives index 7*2+3 = 17.
        return dates[COL_COUNT*rowIndex+columnIndex];
    }
	
}
