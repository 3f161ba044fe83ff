/*
 * Shows six weeks of dates from a JCCModel that starts at a given date, with a cell renderer per
 * column; all renderers share the caller's calendar to mark days outside its month. Column headers
 * are short weekday names, which setSundayFirst rewrites. getSelectedDate maps the selected cell
 * back to its date, so the caller's start date must fall on the weekday named in the first header.
 */
package com.tortenia.jcc;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JCCTable extends JTable {

    private SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("E");
    private boolean sundayFirst = false;
    private JCCModel model;
    private Calendar calendar;
    
    public JCCTable(Date date, Calendar calendar) {
        model = new JCCModel(date);
        this.calendar = calendar;
        setModel(model);
        configTable();
    }
    
    public void setStartDate(Date date) {
            model.setStartDate(date);
    }
    
    /**
     * Sets up the renderers and the selection once; setSundayFirst names the column headers.
     */
    private void configTable() {
            setSundayFirst(sundayFirst);
            for(int i = 0; i < getColumnCount(); i++) {
                    TableColumn col = getColumnModel().getColumn(i);
                    // A new renderer per column, all holding the same calendar reference, so
                    // moving that calendar recolours every column.
                    DefaultTableCellRenderer renderer = new JCCTableCellRenderer(this.calendar);
                    renderer.setHorizontalAlignment(SwingConstants.CENTER);
                    col.setCellRenderer(renderer);
            }
            getTableHeader().setReorderingAllowed(false);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setColumnSelectionAllowed(false);
            setRowSelectionAllowed(false);
            setRowHeight(20);
            setShowGrid(false);
    }

    public Date getSelectedDate() {
        int row = getSelectedRow();
        int col = getSelectedColumn();
        // With no selection both indices are -1, and today's date is returned.
        if ((-1 == row) && (-1 == col)) { 
            return new Date();
        }
        // The model stores cells row by row, seven to a row.
        return (Date) model.getValueAt(row, col);
    }
    
    public boolean isSundayFirst() {
            return sundayFirst;
    }

    /**
     * Names the column headers after the flag. With Monday first, column 6 sets DAY_OF_WEEK to 8,
     * which the lenient calendar rolls over to Sunday.
     */
    public void setSundayFirst(boolean sundayFirst) {
            this.sundayFirst = sundayFirst;
            Calendar calendar = new GregorianCalendar();
            for(int i = 0; i < getColumnCount(); i++) {
                    calendar.set(Calendar.DAY_OF_WEEK, i+(isSundayFirst() ? Calendar.SUNDAY : Calendar.MONDAY));
                    getColumnModel().getColumn(i).setHeaderValue(dayOfWeekFormat.format(calendar.getTime()));
            }
            getTableHeader().repaint();
    }	
}
