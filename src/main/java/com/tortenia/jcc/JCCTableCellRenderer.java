package com.tortenia.jcc;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class takes a date and sets the value
 * of the cell to the day of month in "dd" format.
 * 
 */
public class JCCTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Scratch calendar reused for every cell, so this renderer is not meant for concurrent use.
     */
    private Calendar calendar = new GregorianCalendar();
    private Calendar todayCalendar = new GregorianCalendar();
    private Calendar currentCalendar;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            
    /**
     * Today is fixed when the renderer is created, so the highlight does not move past midnight
     * while the table exists.
     */
    public JCCTableCellRenderer(Calendar calendar){
        super();
        todayCalendar.setTime(new Date());
        currentCalendar = calendar;
    }
	
    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            Date date = (Date) value;
            calendar.setTime(date);
            // Today's highlight takes priority over grey shading for other months.
            if (isEqualToday(calendar)) {
                setBackground(Color.ORANGE);
            } 
            else {
                if (isOtherMonth(calendar)) {
                    setBackground(Color.LIGHT_GRAY);
                }
                else {
                   setBackground(Color.WHITE);
                }
            }
            super.setValue(dateFormat.format(date));
	}
	else {
            super.setValue(value);
	}
    }
    
    /**
     * Checks whether the cell date lies outside the displayed month.
     * @param cal - the object of the cell
     * @return true if the month differs from the displayed one
     */
    private boolean isOtherMonth(Calendar cal){
        return (currentCalendar.get(Calendar.MONTH) != cal.get(Calendar.MONTH));
    }
    
    /**
     * Checks whether the cell date is today.
     * @param cal - the object of the cell
     * @return true if the cell date is the current day
     */
    private boolean isEqualToday(Calendar cal){
        return (
            todayCalendar.get(Calendar.DATE) == cal.get(Calendar.DATE))
            && (todayCalendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH))
            && (todayCalendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR));
    }
    

}
