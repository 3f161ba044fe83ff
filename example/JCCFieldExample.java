import javax.swing.JFrame;

import com.tortenia.jcc.JCCField;

/**
 * A frame holding one JCCField, created with the frame as its owner.
 */
public class JCCFieldExample {

    public static void main(String[] args) {
        JFrame frame = new JFrame("JCCField");
        frame.getContentPane().add(new JCCField(frame));
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }
}
