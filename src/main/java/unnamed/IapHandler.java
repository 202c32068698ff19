/*
 * An Android Handler that runs the default message handling, then logs each message's what code at
 * trace level.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public class IapHandler extends Handler {

    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        log.trace("Received IAP Handler Message: " + msg.what);
    }

}
