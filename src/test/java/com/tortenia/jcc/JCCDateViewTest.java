/*
 * Tests the popup calendar: what it shows for a month, how its six-by-seven grid is laid out and
 * coloured, how its buttons and year field move the shown date, and how picking a day, Today,
 * losing focus and closing send a date back to a field. Each test builds a view directly or opens
 * one through a field with the shared helpers of JCCFieldTest, then checks the components it finds
 * in the view's content pane. The ON_EDT rule runs every test on the event dispatch thread and
 * disposes of its windows afterwards.
 */
package com.tortenia.jcc;

import static com.tortenia.jcc.JCCFieldTest.button;
import static com.tortenia.jcc.JCCFieldTest.click;
import static com.tortenia.jcc.JCCFieldTest.date;
import static com.tortenia.jcc.JCCFieldTest.find;
import static com.tortenia.jcc.JCCFieldTest.openCalendar;
import static com.tortenia.jcc.JCCFieldTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Jobs 6 to 12 of JCCDateView, the popup calendar, and the grid's rules under them.
 */
public class JCCDateViewTest {

    /**
     * Without this rule, Swing calls would run off the event dispatch thread and windows would
     * carry over from one test into the next.
     */
    @Rule
    public TestRule onEdt = JCCFieldTest.ON_EDT;

    private static JCCTable table(JCCDateView view) {
        // Takes the first JCCTable found depth-first in the view's content pane, which is the day
        // grid.
        return find(view.getContentPane(), JCCTable.class).get(0);
    }

    private static Color background(JCCTable table, int row, int column) {
        // prepareRenderer returns the component exactly as it would be painted, so its background
        // is the colour the cell shows.
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
    }

    @Test
    public void showsAMonth() throws ParseException {
        JCCDateView view = new JCCDateView(new JTextField(), null);
        view.showCalendar(date("15.05.2024"));
        // The first text field holds the year and the second holds the month name.
        List<JTextField> fields = find(view.getContentPane(), JTextField.class);
        assertEquals("2024", fields.get(0).getText());
        assertEquals(new SimpleDateFormat("MMMM").format(date("15.05.2024")), fields.get(1).getText());
        assertEquals("15.05.2024", view.getTitle());
        JCCTable table = table(view);
        // The cell at row 0, column 0 is the first day in the grid; the column header must be that
        // day's weekday name.
        Date first = (Date) table.getValueAt(0, 0);
        assertEquals(new SimpleDateFormat("E").format(first),
            table.getColumnModel().getColumn(0).getHeaderValue());
        // Covers 42 cells, which is six weeks, walked row by row (i / 7 is the row, i % 7 the
        // column); each cell must show the day after the one before it.
        for (int i = 0; i < 42; i++) {
            JLabel cell = (JLabel) table.prepareRenderer(table.getCellRenderer(i / 7, i % 7), i / 7, i % 7);
            assertEquals(new SimpleDateFormat("dd").format(new Date(first.getTime() + i * 86400000L)),
                cell.getText());
        }
    }

    @Test
    public void gridStartsOnTheMondayOnOrBeforeTheFirst() throws ParseException {
        JCCDateView view = new JCCDateView(new JTextField(), null);
        view.showCalendar(date("15.09.2024"));
        // 1 September 2024 is a Sunday, so the grid starts on the Monday before it, 26 August.
        assertEquals("26.08.2024", text((Date) table(view).getValueAt(0, 0)));
        view.showCalendar(date("15.05.2024"));
        // 1 May 2024 is a Wednesday, so the grid starts on 29 April.
        assertEquals("29.04.2024", text((Date) table(view).getValueAt(0, 0)));
        // Whatever month is shown, the table's selected date is today.
        assertEquals(text(new Date()), text(table(view).getSelectedDate()));
    }

    @Test
    public void colorsTodayOtherMonthsAndTheShownMonth() throws ParseException {
        JCCDateView view = new JCCDateView(new JTextField(), null);
        view.showCalendar(date("15.05.2024"));
        JCCTable table = table(view);
        // Cell (0, 0) is 29 April, which lies outside May.
        assertEquals(Color.LIGHT_GRAY, background(table, 0, 0));
        // Cell (2, 2) is index 16, which is 29 April plus 16 days, 15 May.
        assertEquals(Color.WHITE, background(table, 2, 2));
        view.showCalendar(new Date());
        int i = 0;
        // Today's month always contains today, so this search ends inside the grid.
        while (!text(new Date()).equals(text((Date) table.getValueAt(i / 7, i % 7)))) {
            i++;
        }
        assertEquals(Color.ORANGE, background(table, i / 7, i % 7));
    }

    @Test
    public void movesThroughMonthsAndYears() throws ParseException {
        JCCDateView view = new JCCDateView(new JTextField(), null);
        view.showCalendar(date("31.01.2024"));
        // The second ">" button moves one month: 31 January becomes 29 February, because 2024 is a
        // leap year.
        button(view.getContentPane(), ">", 1).doClick();
        assertEquals("29.02.2024", text(view.getDate()));
        // The first ">" button moves one year; 2025 has no 29 February, so the day becomes 28.
        button(view.getContentPane(), ">", 0).doClick();
        assertEquals("28.02.2025", text(view.getDate()));
        button(view.getContentPane(), "<", 0).doClick();
        button(view.getContentPane(), "<", 1).doClick();
        // The clamped day is kept on the way back: 28.02.2025 goes to 28.02.2024, then to
        // 28.01.2024.
        assertEquals("28.01.2024", text(view.getDate()));
        // 1 January 2024 is a Monday, so it is the first cell itself.
        assertEquals("01.01.2024", text((Date) table(view).getValueAt(0, 0)));
        JTextField jTextFieldYear = find(view.getContentPane(), JTextField.class).get(0);
        jTextFieldYear.setText("2030");
        jTextFieldYear.postActionEvent();
        assertEquals("28.01.2030", text(view.getDate()));
        // Text that is not a year is replaced by the last valid year, and the date stays
        // unchanged.
        jTextFieldYear.setText("year");
        jTextFieldYear.postActionEvent();
        assertEquals("2030", jTextFieldYear.getText());
        assertEquals("28.01.2030", text(view.getDate()));
    }

    @Test
    public void picksADay() throws ParseException {
        JCCField field = new JCCField();
        JCCDateView view = openCalendar(field, "10.03.2024");
        // The grid for March 2024 starts on 26 February; row 2, column 3 is index 17, and 26
        // February plus 17 days in a leap year is 14 March.
        click(table(view), 2, 3);
        assertEquals("14.03.2024", text(field.getDate()));
        assertFalse(view.isVisible());
    }

    @Test
    public void writesToday() throws ParseException {
        JCCField field = new JCCField();
        JCCDateView view = openCalendar(field, "10.03.2024");
        button(view.getContentPane(), ">", 1).doClick();
        // Today writes today's date to the field and hides the view, but the view keeps the month
        // it was showing.
        button(view.getContentPane(), "Today", 0).doClick();
        assertEquals(text(new Date()), text(field.getDate()));
        assertFalse(view.isVisible());
        assertEquals("10.04.2024", text(view.getDate()));
    }

    @Test
    public void dismissesOnLostFocusAndWritesOnClosing() throws ParseException {
        JCCField field = new JCCField();
        JCCDateView view = openCalendar(field, "10.03.2024");
        button(view.getContentPane(), ">", 1).doClick();
        for (WindowFocusListener listener : view.getWindowFocusListeners()) {
            // The listeners are called directly, so the test does not depend on real window focus.
            listener.windowLostFocus(new WindowEvent(view, WindowEvent.WINDOW_LOST_FOCUS));
        }
        assertFalse(view.isVisible());
        // A closing event on the hidden view leaves the field at 10.03.2024.
        view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
        assertEquals("10.03.2024", text(field.getDate()));
        // Button 2 reopens the calendar on the field's date; a closing event on the shown view
        // then writes the view's date, one month on, to the field.
        find(field, JButton.class).get(2).doClick();
        button(view.getContentPane(), ">", 1).doClick();
        view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING));
        assertEquals("10.04.2024", text(field.getDate()));
    }

    @Test
    public void startsTheGridOnSundayWhenAsked() throws ParseException {
        JCCDateView view = new JCCDateView(new JTextField(), null);
        view.setSundayFirst(true);
        view.showCalendar(date("01.12.2024"));
        // 1 December 2024 is a Sunday, so in Sunday-first mode it is the first cell; in
        // Monday-first mode the grid starts on 25 November.
        assertEquals("01.12.2024", text((Date) table(view).getValueAt(0, 0)));
        assertEquals(new SimpleDateFormat("E").format(date("01.12.2024")),
            table(view).getColumnModel().getColumn(0).getHeaderValue());
        view.setSundayFirst(false);
        view.showCalendar(date("01.12.2024"));
        assertEquals("25.11.2024", text((Date) table(view).getValueAt(0, 0)));
        assertEquals(new SimpleDateFormat("E").format(date("25.11.2024")),
            table(view).getColumnModel().getColumn(0).getHeaderValue());
    }

    @Test
    public void labelsTodayInRussianUnderRuRu() {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ru", "RU"));
            JCCDateView view = new JCCDateView(new JTextField(), null);
            // Button 4 carries the Today label, which is in Russian under ru_RU; under bare "ru",
            // with no country, it stays in English.
            assertEquals("Сегодня", find(view.getContentPane(), JButton.class).get(4).getText());
            Locale.setDefault(new Locale("ru"));
            view = new JCCDateView(new JTextField(), null);
            assertEquals("Today", find(view.getContentPane(), JButton.class).get(4).getText());
        } finally {
            // The default locale is restored so that later tests format dates as before.
            Locale.setDefault(locale);
        }
    }
}
