/*
 * Ad cache modes; each AdRequest constructor selects ADB_Standard.
 */
package unnamed;

public enum AdCacheType {
    ADB_Standard,
    ADB_Switch,
    ADB_MultiCache
}
