/*
 * Shows a borderless, centered, always-on-top window holding a bundled GIF for three seconds, then
 * hides and disposes it. Swing work runs on the event dispatch thread while the caller's thread
 * blocks, so the caller cannot be the event thread.
 */
package cynelix;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow {
    private static final int DURATION_MS = 3000;

    private SplashScreen() {
        URL imgUrl = getClass().getResource("/Images/splashimage.gif");
        // With no image the window is never packed and keeps zero width, which showAndWait checks
        // before showing it.
        if (imgUrl == null) return;
        ImageIcon icon = new ImageIcon(imgUrl);
        JLabel imgLabel = new JLabel(icon);
        imgLabel.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        setContentPane(imgLabel);
        pack();
        setLocationRelativeTo(null);
        setAlwaysOnTop(true);
    }

    public static void showAndWait() {
        // A one-element array lets the anonymous Runnable hand the created window back to this
        // thread.
        final SplashScreen[] ref = new SplashScreen[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    ref[0] = new SplashScreen();
                    if (ref[0].getWidth() > 0) {
                        ref[0].setVisible(true);
                    }
                }
            });
        } catch (Exception ex) {
            // If construction fails, this returns at once, skipping the delay and disposal.
            return;
        }

        try {
            // An interrupt ends the wait early and is swallowed.
            Thread.sleep(DURATION_MS);
        } catch (InterruptedException e) {}

        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Disposal runs whether or not the window was shown.
                ref[0].setVisible(false);
                ref[0].dispose();
            }
        });
        // short pause so the window is gone before the caller continues
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {}
    }
}
