/*
 * Drives the converter's main window end to end on the Swing event thread. Each test opens a fresh
 * window and reaches its private panels and buttons by reflection. It then clicks the selector's
 * radios and step buttons, or answers the option-pane dialogs that the edit button raises.
 * Assertions read the panels' labels and calendar objects and check that, whichever side drives,
 * the other side holds the converted date within a tolerance. The answer helper fires the edit
 * button from a queued event, so its modal dialog blocks there while this thread finds and fills
 * each dialog in turn.
 */
package org.garvarix.mars.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garvarix.mars.calendar.CalendarConverter;
import org.garvarix.mars.calendar.MarsCalendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real main window under a display: clicks its buttons and answers its dialogs.
 */
public class DateConverterAppTest {

    /**
     * The window and the three panels taken from it by reflection; open() builds a new set before
     * every test.
     */
    private DateConverterApp app;
    private DateTimePanel selector;
    private CalendarPanel earth;
    private CalendarPanel mars;

    @Before
    public void open() throws Exception {
        // Building and showing run on the event thread, and invokeAndWait returns only once they
        // finish, so the reflective reads below see a complete window.
        SwingUtilities.invokeAndWait(() -> {
            app = new DateConverterApp();
            app.setVisible(true);
        });
        // These private field names must match the window's declarations exactly; a mismatch fails
        // here as an AssertionError from field().
        selector = (DateTimePanel) field(app, "selector");
        earth = (CalendarPanel) field(app, "earthPanel");
        mars = (CalendarPanel) field(app, "marsPanel");
    }

    @After
    public void close() throws Exception {
        // Disposal matters because waitForDialog returns the first showing window of a type, so a
        // window left open could be picked up in place of a later one.
        SwingUtilities.invokeAndWait(() -> app.dispose());
    }

    @Test
    public void opensWithEarthNowAndMarsDerivedFromIt() throws Exception {
        assertEquals("Earth Calendar", text(earth, "titleLabel"));
        assertEquals("Mars Calendar", text(mars, "titleLabel"));
        // The Earth side starts at the current time; 60000 ms allows up to a minute between the
        // window starting and this check.
        assertTrue(Math.abs(earth.calendar.getTimeInMillis() - System.currentTimeMillis()) < 60000);
        assertEquals(earth.calendar.get(Calendar.YEAR) + " AD", text(earth, "yearValue"));
        assertMarsFollowsEarth();
        MarsCalendar date = mars.marsDate;
        // The Mars labels are built from component 1 plus " ADM", the name of component 2,
        // component 4, and the name of component 5.
        assertEquals(date.getComponent(1) + " ADM", text(mars, "yearValue"));
        assertEquals(date.getName(2), text(mars, "monthValue"));
        assertEquals("" + date.getComponent(4), text(mars, "dayOfMonthValue"));
        assertEquals(date.getName(5), text(mars, "weekdayValue"));
        assertEquals("Sol of Month: ", text(mars, "dayOfMonthLabel"));
        assertEquals("Julian Sol: ", text(mars, "julianDayLabel"));
        // The Julian Sol label shows the Martian date less half a sol, run through the panel's own
        // format, so the test fixes no digit count.
        assertEquals(mars.julianDayFormat.format(date.getMartianDate() - 0.5), text(mars, "julianDayValue"));
        assertTrue(button("earthRadio").isSelected());
        // At start the Earth side drives and the Julian day field is selected, and for that field
        // the edit button is disabled.
        assertTrue(button("julianDayRadio").isSelected());
        assertFalse(button("editButton").isEnabled());
        // A positive width shows the banner's first component has been laid out.
        assertTrue(((Container) field(app, "bannerPanel")).getComponent(0).getWidth() > 0);
    }

    @Test
    public void nowResetsToTheEarthDrivenPresent() throws Exception {
        // Stepping the year back while Mars drives still moves the Earth date, which then falls in
        // an earlier year than today.
        click("marsRadio");
        click("yearRadio");
        click("prevButton");
        assertTrue(earth.calendar.get(Calendar.YEAR) < Calendar.getInstance().get(Calendar.YEAR));
        // Now hands driving back to Earth and restores the Earth radio labels, as well as
        // resetting the time.
        click("nowButton");
        assertTrue(button("earthRadio").isSelected());
        assertEquals("Julian Day", button("julianDayRadio").getText());
        assertEquals("Day of Month", button("dayOfMonthRadio").getText());
        assertTrue(Math.abs(earth.calendar.getTimeInMillis() - System.currentTimeMillis()) < 60000);
        assertMarsFollowsEarth();
    }

    @Test
    public void earthStepsMoveTheSelectedField() throws Exception {
        String[] radios = {"yearRadio", "monthRadio", "dayOfMonthRadio", "hourRadio", "minuteRadio",
            "secondRadio", "millisecondRadio", "julianDayRadio"};
        // These pair with the radios by index; the Julian day radio steps DAY_OF_MONTH, a whole
        // day.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND, Calendar.DAY_OF_MONTH};
        for (int i = 0; i < radios.length; i++) {
            click(radios[i]);
            // The expected time comes from Calendar.add on a clone, so month-end clamping and
            // carries must match Calendar's own rules; for example, one month after 31 January
            // gives the last day of February.
            Calendar expected = (Calendar) earth.calendar.clone();
            expected.add(fields[i], 1);
            click("nextButton");
            // The radio name is the assertion message, so a failure names the field that stepped
            // wrongly.
            assertEquals(radios[i], expected.getTimeInMillis(), earth.calendar.getTimeInMillis());
            expected.add(fields[i], -1);
            click("prevButton");
            assertEquals(radios[i], expected.getTimeInMillis(), earth.calendar.getTimeInMillis());
        }
        // The Julian day radio is still selected after the loop, so one more step must add exactly
        // 1.0 to the Julian day; 1e-6 of a day is about 86 ms.
        double day = CalendarConverter.toJulianDay(earth.calendar);
        click("nextButton");
        assertEquals(day + 1, CalendarConverter.toJulianDay(earth.calendar), 1e-6);
        assertMarsFollowsEarth();
    }

    @Test
    public void earthEditsApplyThePickedValues() throws Exception {
        // A negative year is how the dialog takes a BC year: -44 is shown as "44 BC".
        setEarth(-44, "March", 15, 6);
        answer("minuteRadio", 13);
        answer("secondRadio", 30);
        answer("millisecondRadio", 250);
        assertEquals("44 BC", text(earth, "yearValue"));
        assertEquals("March", text(earth, "monthValue"));
        assertEquals("15", text(earth, "dayOfMonthValue"));
        // The time label pads hours, minutes and seconds to two digits and shows milliseconds
        // after the point.
        assertEquals("06h 13m 30.250s", text(earth, "timeValue"));
        assertEquals(GregorianCalendar.BC, earth.calendar.get(Calendar.ERA));
        assertMarsFollowsEarth();

        answer("monthRadio", "February");
        answer("yearRadio", "2024");
        // Month is set before year, so February survives the year change. The day dialog for
        // February 2024 then offers 29 choices, and answering null cancels it.
        assertEquals(29, answer("dayOfMonthRadio", (Object) null).get(0).getSelectionValues().length);
        long before = earth.calendar.getTimeInMillis();
        for (String wrong : new String[] {"0", "not a year"}) {
            // Each bad year raises a second pane, the error message, which "OK" dismisses;
            // panes.get(1) is that message.
            List<JOptionPane> panes = answer("yearRadio", wrong, "OK");
            assertEquals("Year must be a non-zero integer (BC is negative / AD is positive)", panes.get(1).getMessage());
        }
        answer("yearRadio", (Object) null);
        // Neither the rejected years nor the cancelled edit may change the Earth time.
        assertEquals(before, earth.calendar.getTimeInMillis());
    }

    @Test
    public void marsDriverStepsTheMartianDateAndEarthFollows() throws Exception {
        setEarth(-44, "March", 15, 6);
        click("marsRadio");
        assertEquals("Julian Sol", button("julianDayRadio").getText());
        assertEquals("Sol of Month", button("dayOfMonthRadio").getText());

        // A one-millisecond Martian step leaves the Earth date and hour unchanged.
        click("millisecondRadio");
        click("nextButton");
        assertEquals("44 BC", text(earth, "yearValue"));
        assertEquals("March", text(earth, "monthValue"));
        assertEquals("15", text(earth, "dayOfMonthValue"));
        assertEquals(6, earth.calendar.get(Calendar.HOUR_OF_DAY));

        // The reference is kept across clicks, so these assertions rely on the panel changing this
        // same object rather than replacing it.
        MarsCalendar date = mars.marsDate;
        double start = date.getMartianDate();
        click("julianDayRadio");
        click("nextButton");
        // A Julian sol step moves the Martian date by exactly one sol each way.
        assertEquals(start + 1, date.getMartianDate(), 1e-9);
        click("prevButton");
        assertEquals(start, date.getMartianDate(), 1e-9);

        int year = signedYear(date);
        int month = date.getComponent(2);
        int sol = date.getComponent(4);
        click("monthRadio");
        click("nextButton");
        // Month ids run up to 223 and wrap to 200. The sol is clamped to the new month's length,
        // so a sol past that length becomes the last sol.
        assertEquals(month == 223 ? 200 : month + 1, date.getComponent(2));
        assertEquals(Math.min(sol, date.getLength(4)), date.getComponent(4));
        click("prevButton");
        // The prev click undoes the month step, so the year step below starts from the original
        // month and must keep it.
        click("yearRadio");
        click("nextButton");
        assertEquals(year + 1, signedYear(date));
        assertEquals(month, date.getComponent(2));
        // The Earth date is checked against the Mars date after all the Martian steps.
        assertEarthFollowsMars();
    }

    @Test
    public void marsEditsKeepTheOtherFields() throws Exception {
        click("marsRadio");
        // The Maia month, sol 14 and year 1078 are set first; changing the year to 1000 must keep
        // the month and sol.
        answer("monthRadio", "Maia");
        answer("dayOfMonthRadio", 14);
        answer("yearRadio", "1078");
        answer("yearRadio", "1000");
        MarsCalendar date = mars.marsDate;
        assertEquals("1000 ADM", text(mars, "yearValue"));
        assertEquals("Maia", text(mars, "monthValue"));
        assertEquals("14", text(mars, "dayOfMonthValue"));
        // A negative year means BCM: -5 is shown as "5 BCM", and the sol stays 14.
        answer("yearRadio", "-5");
        assertEquals("5 BCM", text(mars, "yearValue"));
        assertEquals(14, date.getComponent(4));

        answer("monthRadio", "Juno");
        // Juno offers 27 sols, and 27 is then picked so the month and sol both hold.
        assertEquals(27, answer("dayOfMonthRadio", 27).get(0).getSelectionValues().length);
        assertEquals("Juno", date.getName(2));
        assertEquals(27, date.getComponent(4));
        answer("hourRadio", 13);
        answer("minuteRadio", 30);
        answer("secondRadio", 5);
        answer("millisecondRadio", 500);
        assertEquals("13h 30m 05.500s", text(mars, "timeValue"));
        assertEarthFollowsMars();

        // Rejected years and a cancelled month edit must leave the Martian date exactly as it was,
        // so the tolerance is zero.
        double before = date.getMartianDate();
        for (String wrong : new String[] {"0", "x"}) {
            List<JOptionPane> panes = answer("yearRadio", wrong, "OK");
            assertEquals("Year must be a non-zero integer (BCM is negative / ADM is positive)", panes.get(1).getMessage());
        }
        answer("monthRadio", (Object) null);
        assertEquals(before, date.getMartianDate(), 0.0);
    }

    @Test
    public void aboutShowsTheTimeScaleAndThePage() throws Exception {
        // invokeLater is used because the About dialog is modal, and clicking inside invokeAndWait
        // would block this thread until it closed.
        SwingUtilities.invokeLater(() -> ((AbstractButton) field(app, "aboutMenuItem")).doClick());
        AboutDialog about = waitForDialog(AboutDialog.class);
        try {
            assertTrue(about.isModal());
            // The rotation label shows the same factor that MarsCalendarTest uses for one Mars day
            // in Earth days.
            assertEquals("1.02749125", ((JLabel) field(about, "rotationLabel")).getText());
            JEditorPane page = (JEditorPane) field(about, "editorPane");
            assertTrue(page.getPage().toString().endsWith("/text/AboutDialog.html"));
            // The page may fill in after the dialog shows, so the test polls up to 100 times at 50
            // ms, about 5 s.
            for (int i = 0; i < 100 && page.getDocument().getLength() == 0; i++) {
                Thread.sleep(50);
            }
            assertTrue(page.getDocument().getLength() > 0);
        } finally {
            // Disposing in finally keeps a failed assertion from leaving a modal dialog showing
            // for later tests.
            SwingUtilities.invokeAndWait(() -> about.dispose());
        }
    }

    /**
     * Year is typed as text and the rest are picked, in this order, so month and day are chosen
     * within the new year.
     */
    private void setEarth(int year, String month, int day, int hour) throws Exception {
        answer("yearRadio", "" + year);
        answer("monthRadio", month);
        answer("dayOfMonthRadio", day);
        answer("hourRadio", hour);
    }

    /**
     * Component 0 equal to 11 gives a positive year and anything else a negative one; for example,
     * component 1 of 5 with any other component 0 gives -5.
     */
    private static int signedYear(MarsCalendar date) {
        return (date.getComponent(0) == 11 ? 1 : -1) * date.getComponent(1);
    }

    private void assertMarsFollowsEarth() {
        double expected = MarsCalendar.toMarsTime(CalendarConverter.toJulianDay(earth.calendar));
        // Mars must equal the conversion of the Earth Julian day within 1e-9 of a day.
        assertEquals(expected, mars.marsDate.getMartianDate(), 1e-9);
    }

    private void assertEarthFollowsMars() {
        double expected = MarsCalendar.toEarthTime(mars.marsDate.getMartianDate());
        // 2.0 / 86400000 of a day is 2 ms, allowing for Earth's millisecond resolution.
        assertEquals(expected, CalendarConverter.toJulianDay(earth.calendar), 2.0 / 86400000);
    }

    /**
     * Selects the radio, presses "...", then answers each dialog that follows in turn: a value is
     * typed or picked and OK pressed, "OK" presses OK on a message, null cancels.
     */
    private List<JOptionPane> answer(String radio, Object... answers) throws Exception {
        // The radio is clicked first so that the edit dialog opens for that field.
        click(radio);
        CountDownLatch done = new CountDownLatch(1);
        // doClick on the edit button does not return until its dialogs close, so it runs as a
        // queued event. The latch falls only then, so the final wait shows every dialog was
        // answered.
        SwingUtilities.invokeLater(() -> {
            button("editButton").doClick();
            done.countDown();
        });
        List<JOptionPane> panes = new ArrayList<JOptionPane>();
        for (Object value : answers) {
            // Each answer waits for the next showing JDialog, so answers must come in the order
            // the dialogs appear.
            JDialog dialog = waitForDialog(JDialog.class);
            JOptionPane pane = find(dialog, JOptionPane.class);
            panes.add(pane);
            SwingUtilities.invokeAndWait(() -> {
                // Button labels come from UIManager, so matching works under whatever look and
                // feel is installed.
                String ok = UIManager.getString("OptionPane.okButtonText");
                // null and "OK" type nothing; they only choose which button to press.
                if (value != null && !"OK".equals(value)) {
                    JTextField textField = find(pane, JTextField.class);
                    JList<?> list = find(pane, JList.class);
                    JComboBox<?> combo = find(pane, JComboBox.class);
                    // A list is tried first, then a combo box, and a text field last, taking
                    // whichever the input dialog holds.
                    if (list != null) {
                        list.setSelectedValue(value, true);
                    } else if (combo != null) {
                        combo.setSelectedItem(value);
                    } else {
                        textField.setText((String) value);
                    }
                }
                // null presses Cancel, and any other answer presses OK.
                String label = value == null ? UIManager.getString("OptionPane.cancelButtonText") : ok;
                for (AbstractButton b : findAll(pane, AbstractButton.class)) {
                    if (label.equals(b.getText())) {
                        b.doClick();
                        return;
                    }
                }
                // Thrown inside invokeAndWait, this reaches the test wrapped in an
                // InvocationTargetException.
                throw new AssertionError("no button " + label);
            });
        }
        // A false result after 10 s means the edit action never finished, meaning a dialog was
        // left waiting.
        assertTrue("dialog still open", done.await(10, TimeUnit.SECONDS));
        return panes;
    }

    private void click(String name) throws Exception {
        // invokeAndWait makes the click's effects complete before the next assertion reads state.
        SwingUtilities.invokeAndWait(() -> button(name).doClick());
    }

    private AbstractButton button(String name) {
        // Every radio and step button is a field of the selector panel.
        return (AbstractButton) field(selector, name);
    }

    private static String text(CalendarPanel panel, String name) {
        return ((JLabel) field(panel, name)).getText();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass is not found and fails as an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a showing window of the type: a dialog, or a frame. */
    static <T extends Window> T waitForDialog(Class<T> type) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, and returns the first showing window of the
        // type.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    private static <T> T find(Container root, Class<T> type) {
        List<T> all = findAll(root, type);
        // Returns the first match in depth-first order, or null when there is none.
        return all.isEmpty() ? null : all.get(0);
    }

    private static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            // A matching container is still searched, and a parent is listed before its children.
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }
}
