/*
 * Work hosted by LaborManager: lifecycle calls plus update with elapsed seconds.
 */
package unnamed;

/**
 * <p>Laborer</p>
 * 
 *
 */
public interface Laborer  {

	public void start() ;
	public void update(float dts) ;
	public void stop() ;
	public void suspend() ;
	public void resume() ;
}
