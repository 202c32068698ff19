package unnamed;

/**
 * Simple interface for objects that need to know about resume/pause (however they may be driven)
 *
 */
public interface Resumable {
	/**
	 * onResume and onPause are expected in pairs; nothing here enforces their order or prevents
	 * repeats.
	 */
	public void onResume();
	public void onPause();
}
