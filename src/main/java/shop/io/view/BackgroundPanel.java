/*
 * Loads an image resource once and shrinks it to fit within 1920 by 1080, keeping its aspect
 * ratio. It then paints the image stretched over the whole panel as a background for the
 * components laid on top of it.
 */
package shop.io.view;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {

    private static final int HD_WIDTH = 1920;
    private static final double HD_HEIGHT = 1080.0;

    private Image image = null;

    /**
     * Fitting caps the width first, then the height. For example, a 3840x1080 image has a ratio of
     * about 3.56, so its width is capped to 1920, giving a height of 540, which then passes the
     * height check.
     */
    public BackgroundPanel(String filename) {
        try {
            URL url = getClass().getResource(filename);
            image = ImageIO.read(url);
            double iw = image.getWidth(null);
            double ih = image.getHeight(null);
            double scale = iw / ih;
            if (iw > HD_WIDTH) {
                iw = HD_WIDTH;
                ih = iw / scale;
            }
            if (ih > HD_HEIGHT) {
                ih = HD_HEIGHT;
                iw = ih * scale;
            }
            image = image.getScaledInstance((int) iw, (int) ih, Image.SCALE_SMOOTH);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image == null) return;
        Image scaledImage = image.getScaledInstance(getWidth(), getHeight(), Image.SCALE_SMOOTH);
        g.drawImage(scaledImage, 0, 0, null);
    }

}
