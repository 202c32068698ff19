/*
 * Offers static text localization through a singleton instance that holds a BridgeTextL18Ning
 * localizer.
 */
package unnamed;

import com.evtetec.GameLib.Bridge.Text.BridgeTextL18Ning;

public class TextManager implements Laborer {

    private Logger log = LoggerFactory.getLogger(getClass());

    private final BridgeTextL18Ning localizer;

    public TextManager () {
        // A second construction only logs a warning, then replaces the earlier instance.
        if (instance != null) {
            log.warn("Duplicated Singleton");
        }
        instance = this;
        localizer = new BridgeTextL18Ning();
    }

    public static final String localize (final String key) {
        // Requires an instance that has been constructed and not yet stopped; otherwise instance
        // is null and this throws NullPointerException.
        return instance.localizer.GetLocalizedText(key);
    }


    private static TextManager instance = null;

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Clears the singleton, so localize fails until a new TextManager is constructed.
        instance = null;
    }

    @Override
    public void suspend() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void update(final float seconds) {

    }




}
