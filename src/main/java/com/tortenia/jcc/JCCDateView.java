/*
 * Shows a month of dates in a popup and writes the chosen date as text into a given text field.
 * showCalendar puts the date into the shared calendar and calls updateGui. updateGui fills the
 * year and month fields, builds the date table on first use or moves its start date, and reapplies
 * the week-start flag. The year and month buttons and the year field shift that same calendar and
 * call updateGui again. A cell click, the Today button, or a window closing while selectDate is
 * set writes text into the field; losing focus hides the popup and clears selectDate.
 */
package com.tortenia.jcc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
 * Undecorated, always-on-top popup that fills a JTextField with a date picked from a six-week
 * grid. The dates it writes use the dd.MM.yyyy pattern, JCCField's default, or the one that
 * setDateFormat gives.
 */
public class JCCDateView extends JDialog {

    /**
     * Gives the four-digit text shown in the year field.
     */
    private SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
    /**
     * Gives the full month name, in the default locale, for the read-only month field.
     */
    private SimpleDateFormat formatMonth = new SimpleDateFormat("MMMM");
    /**
     * The one pattern used both for the text written to the result field and for the window title;
     * setDateFormat changes it in place.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * The displayed date. The same object goes to JCCTable and from there to every cell renderer,
     * which compares each cell's month with this calendar's month, so moving it changes which
     * cells are drawn grey.
     */
    private Calendar calendar = new GregorianCalendar();
    /**
     * Created by updateGui the first time the view shows a date and null before that.
     */
    private JCCTable table;
    /**
     * Read by calcStartDate, and handed on to the table for its column headers.
     */
    private boolean sundayFirst = false;
    /**
     * Set by showCalendar and cleared when the window loses focus; formWindowClosing writes the
     * date only while it is set.
     */
    private boolean selectDate = false;
    /**
     * The field this view writes into; JCCField passes its own date field, so the text changes
     * there directly.
     */
    private JTextField result;

    /**
     * Calendar for date selection.
     *
     * @param result - field that receives the selected date as text
     * @param owner - owner window of the dialog
     */
    public JCCDateView(JTextField result, Window owner) {
        super(owner);
        init(result);
    }

    private void init(JTextField result) {
        // Components must exist before the following steps set their properties.
        initComponents();
        setAlwaysOnTop(true);
        // Non-modal, so setVisible in showCalendar returns at once and the caller is not blocked;
        // the chosen date arrives through the text field instead.
        setModal(false);
        // A fixed size that replaces the one pack computed inside initComponents.
        setSize(250, 220);

        this.result = result;

        jTextFieldMonth.setBackground(Color.WHITE);

        // Only an exact match with the ru_RU default locale relabels the Today button; every other
        // locale keeps the label set in initComponents.
        if (Locale.getDefault().equals(new Locale("ru", "RU"))) {
            jButtonToday.setText("Сегодня");
        }
    }

    /**
     * Moves the displayed calendar to the date and redraws the labels, grid and title.
     */
    private void setDate(Date date) {
        calendar.setTime(date);
        updateGui();
    }

    /**
     * Returns the displayed date, read when a cell is clicked and when the window closes.
     */
    public Date getDate() {
        return calendar.getTime();
    }

    /**
     * Shows the calendar positioned on the given date.
     * 
     * @param date
     */
    public void showCalendar(Date date) {
        // Set before showing, so a window closing writes the date unless focus was lost first.
        selectDate = true;
        setDate(date);
        setVisible(true);
    }
    
    /**
     * Sets the pattern of the dates written into the text field.
     */
    public void setDateFormat(String pattern) {
        formatDate.applyPattern(pattern);
    }

    public boolean isSelectDate() {
        return selectDate;
    }

    /**
     * Must follow each change to calendar: nothing else refreshes the labels, the grid's start
     * date or the title.
     */
    private void updateGui() {
        jTextFieldYear.setText(formatYear.format(calendar.getTime()));
        jTextFieldMonth.setText(formatMonth.format(calendar.getTime()));
        // The table is built only once, so a single mouse listener is attached; later calls only
        // move the model's start date.
        if (null == table) {
            table = new JCCTable(calcStartDate(), calendar);
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The clicked cell's date becomes the displayed date, is then written to the
                    // field in the current pattern, and the popup hides without waiting for focus
                    // loss.
                    setDate(table.getSelectedDate());
                    result.setText(formatDate.format(getDate()));
                    setVisible(false);
                }
            });
            jScrollPaneCalendar.getViewport().setView(table);
        }
        else {
            // calcStartDate reads the calendar after it moved, so the new grid begins at the week
            // holding the first of the new month.
            table.setStartDate(calcStartDate());
        }
        // Reapplied on each refresh because the view's setSundayFirst only stores the flag; a
        // change shows at the next showCalendar or navigation step.
        table.setSundayFirst(isSundayFirst());
        // updateUI reinstalls the table's UI delegate, which redraws it with the dates just stored
        // in the model; JCCModel.setStartDate fires no change event of its own.
        table.updateUI();
        setTitle(formatDate.format(calendar.getTime()));
    }

    /**
     * Returns the date of the grid's first cell, the start of the week that holds the first of the
     * displayed month. It works on a clone so the shared calendar, which the renderers read, keeps
     * its date. At most 6 lead days plus 31 month days fit in the 42 cells, so the whole month
     * always shows.
     */
    private Date calcStartDate() {
        Calendar calendarCopy = (Calendar) calendar.clone();
        calendarCopy.set(Calendar.DATE, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); subDay ends as the number of days to
        // step back.
        int subDay = calendarCopy.get(Calendar.DAY_OF_WEEK);
        if (isSundayFirst()) {
            // Sunday first: a month starting on Wednesday (4) steps back 4 - 1 = 3 days to the
            // Sunday before.
            subDay = subDay - Calendar.SUNDAY;
        } else {
            // Monday first: Wednesday (4) steps back 4 - 2 = 2 days and a Monday start steps back
            // 0, while a Sunday start, which would give -1, steps back a full 6 days to the
            // previous Monday.
            subDay = Calendar.SUNDAY < subDay ? subDay - Calendar.MONDAY : 6;
        }
        calendarCopy.add(Calendar.DATE, -subDay);
        return calendarCopy.getTime();
    }

    public boolean isSundayFirst() {
        return sundayFirst;
    }

    public void setSundayFirst(boolean sundayFirst) {
        this.sundayFirst = sundayFirst;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanelGeneral = new JPanel();
        jPanelTop = new JPanel();
        jPanelYearMonth = new JPanel();
        jTextFieldYear = new JTextField();
        jTextFieldMonth = new JTextField();
        jButtonYearSub = new JButton();
        jButtonYearAdd = new JButton();
        jButtonMonthSub = new JButton();
        jButtonMonthAdd = new JButton();
        jPanelBottom = new JPanel();
        jPanelDay = new JPanel();
        jButtonToday = new JButton();
        jPanelCenter = new JPanel();
        jPanelCalendar = new JPanel();
        jScrollPaneCalendar = new JScrollPane();
        jPanelWest = new JPanel();
        jPanelEast = new JPanel();

        // DISPOSE_ON_CLOSE frees the window on a close request; the handlers only hide it with
        // setVisible(false), which keeps it for reuse.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        // Losing focus, such as a click outside the popup, hides it without writing a date.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
            }
            public void windowLostFocus(WindowEvent evt) {
                formWindowLostFocus(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanelGeneral.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        jPanelGeneral.setLayout(new BorderLayout());

        jPanelTop.setLayout(new BorderLayout());

        jPanelYearMonth.setLayout(new GridBagLayout());

        jTextFieldYear.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder text; showCalendar runs updateGui before the window is shown, which replaces
        // it.
        jTextFieldYear.setText("0000");
        jTextFieldYear.setBorder(BorderFactory.createEtchedBorder());
        jTextFieldYear.setPreferredSize(new Dimension(70, 21));
        // Enter in the year field jumps the calendar to the typed year.
        jTextFieldYear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jTextFieldYearActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Column 1 holds the year field between its back and forward buttons in columns 0 and 2;
        // row 1 repeats this for the month.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(4, 1, 0, 0);
        jPanelYearMonth.add(jTextFieldYear, gridBagConstraints);

        // The month can be changed only with its buttons.
        jTextFieldMonth.setEditable(false);
        jTextFieldMonth.setHorizontalAlignment(SwingConstants.CENTER);
        jTextFieldMonth.setText("November");
        jTextFieldMonth.setBorder(BorderFactory.createEtchedBorder());
        jTextFieldMonth.setPreferredSize(new Dimension(70, 21));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 1, 3, 0);
        jPanelYearMonth.add(jTextFieldMonth, gridBagConstraints);

        jButtonYearSub.setText("<");
        jButtonYearSub.setMargin(new Insets(0, 0, 0, 0));
        jButtonYearSub.setPreferredSize(new Dimension(50, 20));
        jButtonYearSub.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonYearSubActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(0, 0, 1, 0);
        jPanelYearMonth.add(jButtonYearSub, gridBagConstraints);

        jButtonYearAdd.setText(">");
        jButtonYearAdd.setMargin(new Insets(0, 0, 0, 0));
        jButtonYearAdd.setPreferredSize(new Dimension(50, 20));
        jButtonYearAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonYearAddActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(0, 0, 1, 0);
        jPanelYearMonth.add(jButtonYearAdd, gridBagConstraints);

        jButtonMonthSub.setText("<");
        jButtonMonthSub.setMargin(new Insets(0, 0, 0, 0));
        jButtonMonthSub.setPreferredSize(new Dimension(50, 20));
        jButtonMonthSub.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMonthSubActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        jPanelYearMonth.add(jButtonMonthSub, gridBagConstraints);

        jButtonMonthAdd.setText(">");
        jButtonMonthAdd.setMargin(new Insets(0, 0, 0, 0));
        jButtonMonthAdd.setPreferredSize(new Dimension(50, 20));
        jButtonMonthAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMonthAddActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        jPanelYearMonth.add(jButtonMonthAdd, gridBagConstraints);

        jPanelTop.add(jPanelYearMonth, BorderLayout.CENTER);

        jPanelGeneral.add(jPanelTop, BorderLayout.NORTH);

        jPanelBottom.setLayout(new BorderLayout());

        jPanelDay.setLayout(new GridBagLayout());

        jButtonToday.setFont(new Font("Tahoma", Font.PLAIN, 12));
        jButtonToday.setText("Today");
        jButtonToday.setMargin(new Insets(0, 0, 0, 0));
        jButtonToday.setPreferredSize(new Dimension(70, 20));
        jButtonToday.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTodayActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(4, 0, 4, 0);
        jPanelDay.add(jButtonToday, gridBagConstraints);

        jPanelBottom.add(jPanelDay, BorderLayout.CENTER);

        jPanelGeneral.add(jPanelBottom, BorderLayout.SOUTH);

        jPanelCenter.setLayout(new BorderLayout());

        jPanelCalendar.setLayout(new BorderLayout());

        jPanelCalendar.add(jScrollPaneCalendar, BorderLayout.CENTER);

        jPanelCenter.add(jPanelCalendar, BorderLayout.CENTER);

        // Narrow spacer panels keep the table 4 pixels from the left and right borders.
        jPanelWest.setPreferredSize(new Dimension(4, 10));
        jPanelCenter.add(jPanelWest, BorderLayout.WEST);

        jPanelEast.setPreferredSize(new Dimension(4, 10));
        jPanelCenter.add(jPanelEast, BorderLayout.EAST);

        jPanelGeneral.add(jPanelCenter, BorderLayout.CENTER);

        getContentPane().add(jPanelGeneral, BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

	private void jButtonYearAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonYearAddActionPerformed
            calendar.add(Calendar.YEAR, 1);
            updateGui();
	}//GEN-LAST:event_jButtonYearAddActionPerformed

	private void jButtonYearSubActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonYearSubActionPerformed
            calendar.add(Calendar.YEAR, -1);
            updateGui();
	}//GEN-LAST:event_jButtonYearSubActionPerformed

	private void jButtonMonthAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMonthAddActionPerformed
            // Month steps also clamp the day: 31.01.2025 plus one month gives 28.02.2025, and
            // December plus one moves into January of the next year.
            calendar.add(Calendar.MONTH, 1);
            updateGui();
	}//GEN-LAST:event_jButtonMonthAddActionPerformed

	private void jButtonMonthSubActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMonthSubActionPerformed
            // 31.03.2025 minus one month gives 28.02.2025, and January minus one moves to December
            // of the previous year.
            calendar.add(Calendar.MONTH, -1);
            updateGui();
	}//GEN-LAST:event_jButtonMonthSubActionPerformed

	private void jButtonTodayActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonTodayActionPerformed
            // Writes today's date directly and leaves the displayed calendar and selectDate as
            // they were.
            result.setText(formatDate.format(new Date()));
            setVisible(false);
	}//GEN-LAST:event_jButtonTodayActionPerformed

	/**
	 * Non-numeric input keeps the current year, and updateGui then rewrites the field with that
	 * year. Calendar.add clamps the day, as the year buttons do: 29.02.2024 with 2025 typed gives
	 * 28.02.2025.
	 */
	private void jTextFieldYearActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jTextFieldYearActionPerformed
            // Starts from the current year so that a failed parse gives a shift of zero.
            int year = calendar.get(Calendar.YEAR);
            try {
                year = Integer.parseInt(jTextFieldYear.getText());
            }
            catch (NumberFormatException ex) {
            }
            // Shifts by the difference instead of setting the year: 2030 typed while 2025 is shown
            // adds 5 years.
            calendar.add(Calendar.YEAR, year - calendar.get(Calendar.YEAR));
            updateGui();
	}//GEN-LAST:event_jTextFieldYearActionPerformed

	private void formWindowLostFocus(WindowEvent evt) {//GEN-FIRST:event_formWindowLostFocus
            // Cleared first so a later window closing does not write the date that was only being
            // browsed.
            selectDate = false;
            setVisible(false);
	}//GEN-LAST:event_formWindowLostFocus

	private void formWindowClosing(WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
            // Writes the displayed date, which the navigation buttons may have moved without any
            // cell click.
            if (selectDate) {
                result.setText(formatDate.format(getDate()));
            }
	}//GEN-LAST:event_formWindowClosing


      // Variables declaration//GEN-BEGIN:variables
        private JButton jButtonMonthAdd;
        private JButton jButtonMonthSub;
        private JButton jButtonToday;
        private JButton jButtonYearAdd;
        private JButton jButtonYearSub;
        private JPanel jPanelBottom;
        private JPanel jPanelCalendar;
        private JPanel jPanelCenter;
        private JPanel jPanelDay;
        private JPanel jPanelEast;
        private JPanel jPanelGeneral;
        private JPanel jPanelTop;
        private JPanel jPanelWest;
        private JPanel jPanelYearMonth;
        private JScrollPane jScrollPaneCalendar;
        private JTextField jTextFieldMonth;
        private JTextField jTextFieldYear;
      // End of variables declaration//GEN-END:variables

  
}
