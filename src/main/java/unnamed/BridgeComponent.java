/*
 * Marker type: extends Component and declares no members of its own.
 */
package unnamed;

public interface BridgeComponent extends Component {
}
