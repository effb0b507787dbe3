/*
 * Numbers the menu screen states, from the top menu through the save, load, shop, power-up,
 * rank-up and monument screens.
 */
package syronor.hitpoint.valkyriasoul;

interface GMenuHeader {

	/**
	 * The values run from 0 to 33 with no gaps or duplicates, so a new state needs 34 to stay
	 * distinct.
	 */
	int MENUPROC_TOP			= 0;
	int MENUPROC_LEAVE			= 1;
	int MENUPROC_REGIN			= 2;
	int MENUPROC_TACTICS		= 3;
	int MENUPROC_GRACE			= 4;
	int MENUPROC_TEAM			= 5;
	int MENUPROC_SOUL_MENU		= 6;
	int MENUPROC_SOUL_STATUS		= 7;
	int MENUPROC_SOUL_FYLGJUR	= 8;
	int MENUPROC_CHANGE_TEAM	= 9;
	int MENUPROC_ITEM			= 10;
	int MENUPROC_SELECT_TARGET	= 11;
	int MENUPROC_GUIDE			= 12;
	int MENUPROC_STORY			= 13;
	int MENUPROC_QUEST			= 14;
	int MENUPROC_HELP_TOP		= 15;	// ヘルプ画面のトップ項目
	int MENUPROC_HELP_PAGE		= 16;	// ヘルプ画面のページ表示
	int MENUPROC_SAVELOAD		= 17;
	int MENUPROC_SAVE			= 18;
	int MENUPROC_LOAD			= 19;	// ロードメニュー
	int MENUPROC_OPTION			= 20;
	int MENUPROC_SHOP			= 21;
	int MENUPROC_FYLGJUR		= 22;
	int MENUPROC_FYLGJUR_MENU	= 23;
	int MENUPROC_LIST_LIMIT		= 24;
	int MENUPROC_LIST_SORT		= 25;
	int MENUPROC_POWERUP		= 26;
	int MENUPROC_POWERUP_CHECK	= 27;
	int MENUPROC_POWERUP_DONE	= 28;
	int MENUPROC_RANKUP			= 29;
	int MENUPROC_RANKUP_SELECT	= 30;
	int MENUPROC_RANKUP_CHECK	= 31;
	int MENUPROC_RANKUP_DONE	= 32;
	int MENUPROC_MONUMENT		= 33;
}
