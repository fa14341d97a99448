/*
 * Runnable that shows an empty frame, then an OptionsPanel2 over it, and logs any exception's
 * stack trace at debug level.
 */
package unnamed;

import javax.swing.JFrame;

class AppLauncher2 implements Runnable{
	
	@Override
	public void run() {
        try {
            JFrame frame = new JFrame();
            frame.setVisible(true);
			
			new OptionsPanel2(frame, null, false).setVisible(true);
			
        } catch (Exception ex) {
        	
            Log.logger.debug(Log.stackTrace(ex));
            
        }
		
	}
	
}
