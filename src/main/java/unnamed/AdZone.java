/*
 * Places where ads appear: two interstitials around a game, seven pause-menu icon slots, and
 * banner or cross-promotion tiles on five other screens.
 */
package unnamed;

/**
 * Positions of ad zones in the game
 *
 */
public enum AdZone {
	IDX_Zone_PreGameInterstitial,
	IDX_Zone_PostGameInterstitial,
	
	IDX_Zone_PauseMenuIcon01,
	IDX_Zone_PauseMenuIcon02,
	IDX_Zone_PauseMenuIcon03,
	IDX_Zone_PauseMenuIcon04,
	IDX_Zone_PauseMenuIcon05,
	IDX_Zone_PauseMenuIcon06,
	IDX_Zone_PauseMenuIcon07,

	IDX_Zone_TitleScreenXpromoTile,
	IDX_Zone_MapBanner,
	IDX_Zone_MainMenuBanner,
	IDX_Zone_ResultsBanner,
	IDX_Zone_StoreXpromoTile
}
