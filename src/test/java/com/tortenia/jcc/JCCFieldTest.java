/*
 * Tests the date field: its text shows and parses dates, its two step buttons and the up and down
 * keys move the date by one day, the first two buttons can be shown or hidden together, and its
 * third button opens the calendar below itself. The static helpers are shared with
 * JCCDateViewTest: find walks the component tree, button picks a button by its label, press and
 * click fake key and mouse input, and date and text convert between dates and dd.MM.yyyy text.
 * openCalendar gives a field an owner in a shown frame before it opens the calendar, which the
 * owner check and the on-screen placement both need.
 */
package com.tortenia.jcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Jobs 1 to 5 of JCCField, driven through its buttons and its text field; the helpers serve
 * JCCDateViewTest too.
 */
public class JCCFieldTest {

    /**
     * Runs each test on the event dispatch thread, where Swing expects its calls, and disposes of
     * its windows.
     */
    static final TestRule ON_EDT = new TestRule() {
        // Runs base inside a single invokeAndWait so that the whole test, its windows and its
        // assertions share the event dispatch thread.
        public Statement apply(final Statement base, Description description) {
            return new Statement() {
                @Override
                public void evaluate() throws Throwable {
                    // Uses a one-element array because the anonymous Runnable can only write into
                    // a final reference; the failure is rethrown on the calling thread, so JUnit
                    // sees the original error rather than one wrapped by invokeAndWait.
                    final Throwable[] thrown = new Throwable[1];
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                base.evaluate();
                            } catch (Throwable t) {
                                thrown[0] = t;
                            }
                            // Windows are disposed whether the test passed or failed, so frames
                            // and popups do not pile up across tests.
                            for (Window window : Window.getWindows()) {
                                window.dispose();
                            }
                        }
                    });
                    if (null != thrown[0]) {
                        throw thrown[0];
                    }
                }
            };
        }
    };

    @Rule
    public TestRule onEdt = ON_EDT;

    /**
     * Searches depth-first, adding each parent before its descendants, so indices such as get(2)
     * depend on the order in which components were added. An empty container gives an empty list.
     */
    static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    /**
     * The index counts only buttons whose label matches, in find order; for example, ">" at index
     * 0 steps the year and at index 1 steps the month. Fewer matches than index + 1 throw
     * IndexOutOfBoundsException.
     */
    static JButton button(Container container, String text, int index) {
        List<JButton> found = new ArrayList<JButton>();
        for (JButton button : find(container, JButton.class)) {
            if (text.equals(button.getText())) {
                found.add(button);
            }
        }
        return found.get(index);
    }

    /**
     * Calls each KeyListener directly rather than going through the event queue; key bindings are
     * not reached this way.
     */
    static void press(Component component, int keyCode) {
        for (KeyListener listener : component.getKeyListeners()) {
            listener.keyPressed(new KeyEvent(component, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        }
    }

    static void click(JCCTable table, int row, int column) {
        // A bare MOUSE_CLICKED does not pass through press and release, so the cell is selected
        // first.
        table.changeSelection(row, column, false, false);
        Rectangle cell = table.getCellRect(row, column, true);
        // Clicks 2 pixels inside the cell's top-left corner, so the point falls within the cell.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
            System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    static Date date(String text) throws ParseException {
        // A new SimpleDateFormat is made on each call; it is lenient by default, so "32.01.2024"
        // parses as 1 February.
        return new SimpleDateFormat("dd.MM.yyyy").parse(text);
    }

    static String text(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy").format(date);
    }

    /**
     * Opens the calendar of a field in a shown frame, on the date typed into the field.
     */
    static JCCDateView openCalendar(JCCField field, String text) {
        // The frame must be shown, because the view is placed by the button's screen location, and
        // getLocationOnScreen needs a showing component.
        JFrame frame = new JFrame();
        field.setOwner(frame);
        frame.getContentPane().add(field);
        frame.pack();
        frame.setVisible(true);
        find(field, JTextField.class).get(0).setText(text);
        // Button 2 opens the calendar; buttons 0 and 1 are the step buttons.
        find(field, JButton.class).get(2).doClick();
        // The view is returned as the first window owned by the frame.
        return (JCCDateView) frame.getOwnedWindows()[0];
    }

    @Test
    public void showsAndReadsADate() throws ParseException {
        JCCField field = new JCCField();
        JTextField jTextFieldDate = find(field, JTextField.class).get(0);
        assertEquals(text(new Date()), jTextFieldDate.getText());
        field.setDate(date("10.03.2024"));
        assertEquals("10.03.2024", jTextFieldDate.getText());
        // Surrounding spaces are ignored, and the 32nd of January rolls over to 1 February.
        jTextFieldDate.setText(" 32.01.2024 ");
        assertEquals(date("01.02.2024"), field.getDate());
        jTextFieldDate.setText("no date");
        try {
            field.getDate();
            fail("unparsable text must throw");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void stepsTheDateByOneDay() throws ParseException {
        JCCField field = new JCCField();
        JTextField jTextFieldDate = find(field, JTextField.class).get(0);
        List<JButton> buttons = find(field, JButton.class);
        field.setDate(date("31.12.2024"));
        // Button 0 adds one day and crosses into the new year; button 1 takes one day off.
        buttons.get(0).doClick();
        assertEquals("01.01.2025", jTextFieldDate.getText());
        buttons.get(1).doClick();
        assertEquals("31.12.2024", jTextFieldDate.getText());
        press(jTextFieldDate, KeyEvent.VK_UP);
        assertEquals("01.01.2025", jTextFieldDate.getText());
        press(jTextFieldDate, KeyEvent.VK_DOWN);
        // Keys other than up and down leave the date unchanged.
        press(jTextFieldDate, KeyEvent.VK_A);
        assertEquals("31.12.2024", jTextFieldDate.getText());
        jTextFieldDate.setText("no date");
        // With unparsable text, the step starts from the last date shown, 31.12.2024.
        buttons.get(0).doClick();
        assertEquals("01.01.2025", jTextFieldDate.getText());
    }

    @Test
    public void showsOrHidesTheUpAndDownButtons() {
        JCCField field = new JCCField();
        List<JButton> buttons = find(field, JButton.class);
        field.setExtButtonVisible(false);
        assertFalse(buttons.get(0).isVisible() || buttons.get(1).isVisible());
        assertFalse(field.getExtButtonVisible());
        field.setExtButtonVisible(true);
        assertTrue(field.getExtButtonVisible());
        // The getter reports true only while both buttons are visible; hiding one of them is
        // enough to make it false.
        buttons.get(1).setVisible(false);
        assertFalse(field.getExtButtonVisible());
    }

    @Test
    public void opensTheCalendarBelowItsButton() throws ParseException {
        try {
            // Without an owner, opening the calendar throws a NullPointerException with this
            // message.
            find(new JCCField(), JButton.class).get(2).doClick();
            fail("a field without an owner must throw");
        } catch (NullPointerException expected) {
            assertEquals("Owner not initialized, use setOwner(Window owner).", expected.getMessage());
        }
        JCCField field = new JCCField();
        JCCDateView view = openCalendar(field, "10.03.2024");
        assertTrue(view.isVisible());
        JTextField jTextFieldDate = find(field, JTextField.class).get(0);
        JButton jButtonCalendar = find(field, JButton.class).get(2);
        Point location = jButtonCalendar.getLocationOnScreen();
        location.translate(0, jButtonCalendar.getHeight());
        // The view opens at the button's screen position, moved down by the button's height.
        assertEquals(location, view.getLocation());
        assertEquals("10.03.2024", text(view.getDate()));
        view.setVisible(false);
        jTextFieldDate.setText("no date");
        // With unparsable text, the view keeps its previous date, and after the next click it
        // still shows 10.03.2024.
        jButtonCalendar.doClick();
        assertEquals("10.03.2024", text(view.getDate()));
        jTextFieldDate.setText("25.03.2024");
        jButtonCalendar.doClick();
        assertEquals("10.03.2024", text(view.getDate()));
        JFrame other = new JFrame();
        field.setOwner(other);
        // Changing the owner does not create a window for the new owner.
        assertEquals(0, other.getOwnedWindows().length);
    }

    @Test
    public void showsAndReadsDatesInItsPattern() throws ParseException {
        JCCField field = new JCCField();
        assertEquals("dd.MM.yyyy", field.getDateFormat());
        JCCDateView view = openCalendar(field, "10.03.2024");
        view.setVisible(false);
        // Changing the pattern rewrites the date already in the field in the new pattern.
        field.setDateFormat("yyyy-MM-dd");
        JTextField jTextFieldDate = find(field, JTextField.class).get(0);
        assertEquals("2024-03-10", jTextFieldDate.getText());
        jTextFieldDate.setText("2024-03-20");
        find(field, JButton.class).get(2).doClick();
        // The calendar reads the field's text in the field's own pattern.
        assertEquals("20.03.2024", text(view.getDate()));
        click(find(view.getContentPane(), JCCTable.class).get(0), 2, 3);
        // A picked day, a one-day step and Today are each written in the field's pattern.
        assertEquals("2024-03-14", jTextFieldDate.getText());
        assertEquals(date("14.03.2024"), field.getDate());
        find(field, JButton.class).get(0).doClick();
        assertEquals("2024-03-15", jTextFieldDate.getText());
        JCCField other = new JCCField();
        other.setDateFormat("yyyy-MM-dd");
        button(openCalendar(other, "2024-03-20").getContentPane(), "Today", 0).doClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
            find(other, JTextField.class).get(0).getText());
    }
}
