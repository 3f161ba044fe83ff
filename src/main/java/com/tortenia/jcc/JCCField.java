/*
 * Date input panel made of a text field holding the date as text, small up and down buttons, and a
 * button that opens a JCCDateView popup below itself. The text is what counts: getDate parses it
 * with the current pattern, while the date field keeps the last value parsed or set, which
 * stepping and the popup fall back on when the text does not parse. The popup writes straight into
 * the same text field, so its choice is read on the next getDate. setOwner must run, directly or
 * through the Window constructor, before the calendar button is pressed.
 */
package com.tortenia.jcc;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JCCField extends JPanel {
    
	/**
	 * The default pattern; setDateFormat hands the field's pattern on to JCCDateView, which writes
	 * into the shared text field.
	 */
	private static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
	private String dateFormatString;
	/**
	 * Last date set or successfully parsed; used when the text cannot be parsed.
	 */
	private Date date;
	private SimpleDateFormat format;
        /**
         * Null until setOwner runs; pressing the calendar button before that throws.
         */
        private JCCDateView calendarView;
        private Window owner;
        /**
         * Scratch calendar for the day arithmetic in changeDate.
         */
        private Calendar calendar = new GregorianCalendar();
    
    public JCCField(Window owner) {
        // The no-argument constructor runs first, so the components and the default pattern exist
        // when setOwner creates the popup.
        this();
        setOwner(owner);
    }
	
    /** Creates new form JCCField */
    public JCCField() {
        // Components come first because loadConfig writes today's date into the text field.
        initComponents();
        loadConfig();
    }
    
    public void setOwner(Window owner) {
        // Only a call made while owner is still null creates the popup; later calls with another
        // window are ignored.
        if (null == this.owner) {
            this.owner = owner;
            calendarView = new JCCDateView(jTextFieldDate, owner);
            // The popup gets the field's current pattern, so the text it writes parses back with
            // getDate.
            calendarView.setDateFormat(dateFormatString);
        }
    } 
    
    public Window getOwner() {
        return owner;
    }
	
	public Date getDate() throws ParseException {
            // Parses the trimmed text with the current pattern; on failure ParseException
            // propagates and the cached date stays. SimpleDateFormat is lenient by default, so
            // 32.01.2025 parses as 01.02.2025.
            date = format.parse(jTextFieldDate.getText().trim());
            return date;
	}
	
	public void setDate(Date date) {
            this.date = date;
	    jTextFieldDate.setText(format.format(date));
	}
	
	public String getDateFormat() {
            return dateFormatString;
	}
	
	public void setDateFormat(String dateFormat) {
            dateFormatString = dateFormat;
            format.applyPattern(dateFormat);
            // Rewrites the text from the cached date in the new pattern, so text typed but not yet
            // parsed is replaced.
            setDate(date);
            // Before setOwner there is no popup; setOwner hands it dateFormatString when it
            // creates it.
            if (null != calendarView) {
                calendarView.setDateFormat(dateFormat);
            }
	}
	
        private void loadConfig() {
            dateFormatString = DEFAULT_DATE_FORMAT;
            format = new SimpleDateFormat(dateFormatString);
            setDate(new Date());
        }
    
        /**
         * Steps the shown date by deltaDay days, parsing the text first and falling back to the
         * cached date when it does not parse. Calendar.add rolls over months and years: 31.12.2024
         * plus 1 gives 01.01.2025.
         */
        private void changeDate(int deltaDay){
            Date tmpDate;
            try {
                tmpDate = getDate();
            } catch (ParseException ex) {
                tmpDate = date;
            }
            calendar.setTime(tmpDate);
            calendar.add(Calendar.DATE, deltaDay);
            setDate(calendar.getTime());
        }
        
        /** @param b - whether the up and down buttons are visible
         */
        public void setExtButtonVisible(boolean b) {
            jButtonDown.setVisible(b);
            jButtonUp.setVisible(b);
        }
    
        public boolean getExtButtonVisible() {
            // True only when both buttons are visible.
            return (jButtonDown.isVisible() && jButtonUp.isVisible());
        }

        /** This method is called from within the constructor to
         * initialize the form.
         */
        private void initComponents() {//GEN-BEGIN:initComponents
            jPanelUpDown = new JPanel();
            jButtonUp = new JButton();
            jButtonDown = new JButton();
            jTextFieldDate = new JTextField();
            jButtonCalendar = new JButton();

            setLayout(new FlowLayout(FlowLayout.CENTER, 2, 5));

            jPanelUpDown.setAlignmentY(Component.TOP_ALIGNMENT);
            jPanelUpDown.setLayout(new BoxLayout(jPanelUpDown, BoxLayout.Y_AXIS));

            jButtonUp.setIcon(new ImageIcon(getClass().getResource("/com/tortenia/jcc/up.png")));
            jButtonUp.setAlignmentY(Component.TOP_ALIGNMENT);
            jButtonUp.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            jButtonUp.setBorderPainted(false);
            jButtonUp.setPreferredSize(new Dimension(9, 9));
            jButtonUp.setSelected(true);
            jButtonUp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonUpActionPerformed(evt);
                }
            });
            jPanelUpDown.add(jButtonUp);

            jButtonDown.setIcon(new ImageIcon(getClass().getResource("/com/tortenia/jcc/down.png")));
            jButtonDown.setAlignmentY(Component.TOP_ALIGNMENT);
            jButtonDown.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            jButtonDown.setBorderPainted(false);
            jButtonDown.setPreferredSize(new Dimension(9, 9));
            jButtonDown.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonDownActionPerformed(evt);
                }
            });
            jPanelUpDown.add(jButtonDown);

            add(jPanelUpDown);

            jTextFieldDate.setFont(new Font("SansSerif", Font.PLAIN, 12));
            jTextFieldDate.setHorizontalAlignment(SwingConstants.CENTER);
            jTextFieldDate.setText("00.00.0000");
            jTextFieldDate.setMaximumSize(new Dimension(100, 20));
            jTextFieldDate.setMinimumSize(new Dimension(100, 20));
            jTextFieldDate.setPreferredSize(new Dimension(100, 20));
            // The Up and Down arrow keys in the text field step the date.
            jTextFieldDate.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent evt) {
                    jTextFieldDateKeyPressed(evt);
                }
            });
            add(jTextFieldDate);

            jButtonCalendar.setIcon(new ImageIcon(getClass().getResource("/com/tortenia/jcc/calendar.gif")));
            jButtonCalendar.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            jButtonCalendar.setBorderPainted(false);
            jButtonCalendar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    jButtonCalendarActionPerformed(evt);
                }
            });
            add(jButtonCalendar);

        }//GEN-END:initComponents

    /**
     * Does nothing while the popup is already visible. Otherwise it places the popup at the
     * lower-left corner of the button and opens it on the parsed text, or on the cached date when
     * parsing fails.
     */
    private void jButtonCalendarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCalendarActionPerformed
        if (null == calendarView) {
            throw new NullPointerException("Owner not initialized, use setOwner(Window owner).");
        }
        if (!calendarView.isVisible()) {
            Point location = jButtonCalendar.getLocationOnScreen();
            calendarView.setLocation(
            	new Point((int)location.getX(), (int)location.getY()+jButtonCalendar.getHeight()));
            Date tmpDate = date;
            try {
                tmpDate = getDate();
            }
            catch (Exception ex) {
            }
            calendarView.showCalendar(tmpDate);
        }
    }//GEN-LAST:event_jButtonCalendarActionPerformed

    private void jTextFieldDateKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jTextFieldDateKeyPressed
        int code = evt.getKeyCode();
        if ((code == KeyEvent.VK_DOWN) || (code == KeyEvent.VK_UP)) {
            // Up adds one day and Down subtracts one.
            changeDate((code == KeyEvent.VK_UP) ? 1 : -1);
        }
    }//GEN-LAST:event_jTextFieldDateKeyPressed

    private void jButtonUpActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonUpActionPerformed
        changeDate(1);
    }//GEN-LAST:event_jButtonUpActionPerformed

private void jButtonDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDownActionPerformed
    changeDate(-1);
}//GEN-LAST:event_jButtonDownActionPerformed

  // Variables declaration//GEN-BEGIN:variables
  private JButton jButtonCalendar;
  private JButton jButtonDown;
  private JButton jButtonUp;
  private JPanel jPanelUpDown;
  private JTextField jTextFieldDate;
  // End of variables declaration//GEN-END:variables
    
}
