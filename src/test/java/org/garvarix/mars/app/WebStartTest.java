package org.garvarix.mars.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The plain start and the start under a JNLP client, which hands the program its services through
 * ServiceManager. ServiceManager takes a stub only once, so both run in this one test, plain first.
 */
public class WebStartTest {

    @Test
    public void societyItemIsDisabledWithoutJnlpClientAndOpensThePageUnderOne() throws Exception {
        DateConverterApp.main(new String[0]);
        DateConverterApp plain = DateConverterAppTest.waitForDialog(DateConverterApp.class);
        assertFalse(societyItem(plain).isEnabled());
        SwingUtilities.invokeAndWait(() -> plain.dispose());

        RecordingServices client = new RecordingServices();
        ServiceManager.setServiceManagerStub(client);
        DateConverterApp[] app = new DateConverterApp[1];
        SwingUtilities.invokeAndWait(() -> app[0] = new DateConverterApp());
        try {
            assertTrue(societyItem(app[0]).isEnabled());
            SwingUtilities.invokeAndWait(() -> societyItem(app[0]).doClick());
            assertEquals(1, client.shown.size());
            assertEquals("http://www.meridian-research.example/", client.shown.get(0).toString());
        } finally {
            SwingUtilities.invokeAndWait(() -> app[0].dispose());
        }
    }

    private static JMenuItem societyItem(DateConverterApp app) {
        return (JMenuItem) DateConverterAppTest.field(app, "instituteItem");
    }

    /** Stands in for the JNLP client: serves a BasicService that records what it is shown. */
    static final class RecordingServices implements ServiceManagerStub, BasicService {
        final List<URL> shown = new ArrayList<URL>();

        public Object lookup(String name) {
            return "javax.jnlp.BasicService".equals(name) ? this : null;
        }

        public String[] getServiceNames() {
            return new String[] {"javax.jnlp.BasicService"};
        }

        public boolean showDocument(URL url) {
            shown.add(url);
            return true;
        }

        public URL getCodeBase() {
            return null;
        }

        public boolean isOffline() {
            return false;
        }

        public boolean isWebBrowserSupported() {
            return true;
        }
    }
}
