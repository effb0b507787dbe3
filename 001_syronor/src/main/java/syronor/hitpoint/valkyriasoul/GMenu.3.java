package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
    private int activeSoul;

    public String[] tacticsInfo = new String[7];
	public String[] graceInfo = new String[15];
	private int LCP_ProcSoul;
	private int isGoSoulMenu;
	private GSelectList fylList;
    public GSelectList[] itemList;
    private int skillPos;
    private int equipPos;
	private int sortKind;
    private int[] exData;
    private HpLib_GSystem gSys;
    private HpLib_Graphics g;
    private GMain gMain;
    public int subProc;
    private int selectedItemID;
    private int selectedItemList;

	public void DrawTactics(){

		DrawReginn(-g.orgX - 82, 640);


		gMain.DrawNameWindow(10, 19, (gMain.langnum==0)?"作戦":"Tactics");

		String tatics = tacticsInfo[gMain.gButton.cursor];
		String moji = HpLib_GSystem.setEnglishScripteSt(tatics, 700, 3, g, g.fontSize, false);
		DrawInfo(moji, false);


		return;

	}

	/**
	 * Grace screen. Only graces whose bit is set in player.grace are shown, packed into rows of
	 * five.
	 */
	private void ProcGrace() {
      	int num;
		int down;
		int top;
		int left;
		int right;
		//--------------------
		// グレイス選択
		if(subProc == 0){
			gMain.gButton.deleteAll();
			gMain.delAllSoftKey();
			gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);

			//----------------
			// ボタン初期化

			num = 0;
			for (int i= 0; i < 15; i++){
				// There are 15 grace bits. Bit i gives grace i, which is kept in the button's
				// exData for the info text and for setGrace.
				if((gMain.player.grace & (1 << i)) != 0){

					gMain.gButton.setButton(
						num,
						103, 102, -1, "custom_button_grace",
						358   +  num%5 * 120,
 						110 + (num/5) * 130,
						-1, -1,
						35, i
					);
					// A second touch confirms, so the first touch only moves the cursor.
					gMain.gButton.doubleTouch[num] = true;
					num++;
				}
			}

			// Builds wrap-around arrows for a five-wide grid that may be partly filled. With num
			// 7: up from 0 goes to 5, up from 3 stays on 3, left from 5 goes to 6, right from 6
			// goes to 5, and right from 4 goes to 0.
			for( int i= 0; i < num; i++){
				down = i+5;
				if(down >= num) down = i % 5;

				top  = i-5;
				if(top < 0){

					// 上端

					top += (num/5) * 5 + 5;

					while(top >= num) top -= 5;
				}

				left = i - 1;
				if(left < 0) {

					left = 4;

					// If the first row has fewer than five buttons, left from 0 wraps to the last
					// one.
					if(left >= num) left = num-1;

				} else if(left / 5 != i / 5){

					left += 5;
					if(left >= num) left = num-1;

				}

				right = i + 1;
				if(right >= num) {
					right = (right/5) * 5;
				} else if(right / 5 != i / 5){
					right -= 5;
				}

				gMain.gButton.setArrow(i, down, top, left, right);
			}

			subProc = 1;
		}

		switch (gMain.getButtonAction()){
		case 35:
			if (gMain.player.setGrace != gMain.gButton.getExData(0)){
				// The event flag is raised only when the grace actually changes.
				gMain.gEvt.ms_EV_EF_ON(1416);
			}
			// Falls through to case 2 on purpose, so confirming also leaves the screen.
			gMain.player.setGrace = gMain.gButton.getExData(0);
			// 決定後も戻る
		case 2:
			setNextMenuProc(2, 4);
			break;

		}

		return;

	}

	private void DrawGrace(){
		DrawReginn(-g.orgX - 82, 640);

		gMain.DrawNameWindow(10, 19, (gMain.langnum==0)?"グレイス":"Grace");

		String grace =  graceInfo[gMain.gButton.getExData(0)];
		String moji = HpLib_GSystem.setEnglishScripteSt(grace, 700, 3, g, g.fontSize, false);
		DrawInfo(moji, false);


		return;

	}

	/**
	 * Buttons 0 to 2 are skill slots, 3 is the fylgja button and 4 to 6 are equip slots. The
	 * arrows wrap within each row.
	 */
	private void SetSoulCustomButton(){

		gMain.gButton.deleteAll();
		gMain.gButton.setLevel(0);
		gMain.gButton.setButton(
			0,
			219, 218, 206,
			null,
			382, 76 ,
			-1, -1,
			62, 0
		);
		gMain.gButton.setButton(
			1,
			219, 218, 206,
			null,
			576, 76 ,
			-1, -1,
			62, 1
		);
		gMain.gButton.setButton(
			2,
			219, 218, 206,
			null,
			770, 76 ,
			-1, -1,
			62, 2
		);
		gMain.gButton.setButton(
			3,
			219, 218, 206,
			null,
			740, 176 ,
			-1, -1,
			64, 0
		);
		gMain.gButton.setButton(
			4,
			219, 218, 206,
			null,
			382, 416 ,
			-1, -1,
			63, 0
		);
		gMain.gButton.setButton(
			5,
			219, 218, 206,
			null,
			576, 416 ,
			-1, -1,
			63, 1
		);
		gMain.gButton.setButton(
			6,
			219, 218, 206,
			null,
			770, 416 ,
			-1, -1,
			63, 2
		);

		gMain.gButton.setArrow(0,3,4,2,1);
		gMain.gButton.setArrow(1,3,5,0,2);
		gMain.gButton.setArrow(2,3,6,1,0);
		gMain.gButton.setArrow(3,6,2,3,3);
		gMain.gButton.setArrow(4,0,3,6,5);
		gMain.gButton.setArrow(5,1,3,4,6);
		gMain.gButton.setArrow(6,2,3,5,4);

		// During the tutorial every button but 3 is disabled, so only fylgja selection is
		// possible.
		if ( gMain.gEvt.isMustMenu )
		{
			//チュートリアル処理
			//選択できるのはフィルギアの選択のみ

			for( int i = 0; i < 7; i ++ )
			{
				if ( i == 3 )
				{
					continue;
				}

				gMain.gButton.setDisable( i );
			}
		}
	}

	/**
	 * Runs one frame of the soul menu as a state machine on subProc. The loop repeats only while
	 * isGoSoulMenu is nonzero, so a jump from case 0 into case 2 is handled in the same frame.
	 */
	public void ProcSoul(){
    	do {
        	switch (subProc) {
            	case 0:
                	gMain.gButton.deleteAll();
                	gMain.delAllSoftKey();
                	gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);

                	if( isGoSoulMenu > 0 )
                	{
                    	// isGoSoulMenu holds the soul index plus one, so 0 means no direct jump. A
                    	// value of 3 opens soul 2.
                    	activeSoul = isGoSoulMenu - 1;
                    	subProc = 2;
                    	SetSoulCustomButton();
                    	break;
                	}

                	//チュートリアル再出現処理
                	if ( gMain.gEvt.isMustTeichaku )
                	{
                    	gMain.delAllSoftKey();

                    	if ( gMain.gEvt.ttrProc == 20 )
                    	{
                        	gMain.gEvt.ttrProc = 30;
                    	}
                	}

                	// LCP_ProcSoul keeps the last character cursor as an offset from button 5, so
                	// the selection is restored on return.
                	setTargetButton( LCP_ProcSoul );
                	subProc = 1;
                	break;

            	case 1:
            		switch (gMain.getButtonAction())
                	{

                	case 47:        //キャラクタ選択

                    	// Character buttons start at index 5, so cursor 7 is stored as 2.
                    	LCP_ProcSoul = gMain.gButton.cursor - 5;
                    	activeSoul = gMain.partyData[gMain.gButton.getExData(0)].soulID;
                    	subProc = 2;
                    	SetSoulCustomButton();
                    	break;
                	case 2:
                	{
                    	// The cursor is saved on cancel too, so reopening lands on the same
                    	// character.
                    	LCP_ProcSoul = gMain.gButton.cursor - 5;

                    	// checkRegular returns 0 for a valid team, 1 when the cost is over the
                    	// maximum and 2 when no fylgja is set.
                    	int regres = checkRegular();
                    	switch(regres)
                    	{
                    		case 0:
                    			// Counts regular slots whose fylgja has elementSub 5. Slots below
                    			// zero are empty and are skipped.
                    			int saintNum = 0;
                    			for(int i=0 ; i<3 ; i++)
                    			{
                    				if(gMain.player.regular[i] >= 0)
                    				{
                    					if(gMain.gFylgjur[gMain.myFylgjur[GPartyData.getFylgjurID( gMain, gMain.player.regular[i])].kind].elementSub == 5)
                    					{
                    						saintNum++;
                    					}
                    				}
                    			}
                    			// The flag is raised only when all three slots pass.
                    			if(saintNum == 3)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1419);
                    			}
                    			if(gMain.player.nowCost >= 15)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1409);
                    			}
                    			if(gMain.player.nowCost >= 70)
                    			{
                    				gMain.gEvt.ms_EV_EF_ON(1424);
                    			}
                    			goReturnProc(0,4);
                    			break;
                    		case 1:
                    			gMain.SetSystemMessage( (gMain.langnum==0)?"チームコストが最大値を%r上回っています":"The total Cost of your team exceeds %rthe maximum.", true);
                    			// State 5 waits for the message timer to reach zero, then leaves
                    			// the menu.
                    			subProc = 5;
                    			break;
                    		case 2:
                    			gMain.SetSystemMessage( (gMain.langnum==0)?"戦えるモンスターがいません%r編成しなおしてください":"No Fylgja have been selected. %rPlease select at least one Fylgja.", true);
                    			subProc = 5;
                    			break;
                   	 	}

                    	break;
                	}
                	}
            		break;
	            case 2:
            	{
                	// At tutorial step 50 the player must finish the fylgja choice first, so no
                	// button action is read.
                	boolean canExit = true;

                	//チュートリアル再出現処理
                	if ( gMain.gEvt.isMustTeichaku )
                	{
                   		if ( gMain.gEvt.ttrProc == 30 )
                    	{
                        	gMain.gEvt.ttrProc = 40;
                    	}
                		if ( gMain.gEvt.ttrProc == 50 )
                		{
                    		canExit = false;
                		}
                	}

                	if( canExit )
                	{
                		if( gMain.gEvt.isMustHensei ) {
                			// Under isMustHensei the menu is left at once. subProc -1 matches no
                			// case until it is set again.
                			setNextMenuProc(0, 4);
                			subProc = -1;
                			break;
                		}
                		// Cleared here so the outer do-while stops after this pass.
                		isGoSoulMenu = 0;
                    	switch (gMain.getButtonAction()) {
                    		case 62: // スキルカスタム

               					//スキル変更不可
                				if(gMain.gEvt.checkFlag(320) == true)
                				{
                					gMain.SetSystemMessage( (gMain.langnum==0)?"現在スキルは変更できません":"Skills cannot be changed at this time.", true);
                					break;
                				}

                        		// Level 1 sends input to the list. Every path out of states 20 and
                        		// 30 sets level 0 again.
                        		gMain.gButton.setLevel(1);
                        		// The button's exData gives the skill slot (0 to 2) for button 62
                        		// and the equip slot for button 63.
                        		skillPos = gMain.gButton.getExData(0);

                       	 		createFylgjurSkillList(  0, 100, 120,  gMain.soulData[ activeSoul ] );
                   		     	subProc = 20;
                   	 			break;

                    		case 63: // 装備
                           		gMain.gButton.setLevel(1);
                           		equipPos = gMain.gButton.getExData(0);
                        		createItemList( 0, 16, 100, 120, 1);
                    			subProc = 30;
                    			break;

		   					// A cancel goes back to character selection and rebuilds the buttons
		   					// in state 0.
		   					case 2:
                    			subProc = 0;
                    			break;

		    				case 64: // フィルギア
		       	            	gMain.gButton.deleteAll();
		                	   	// The custom buttons are removed first so the fylgja screen's own
		                	   	// buttons take over.
		                	   	SetFylgjurScreen();
		                    	subProc = 10;
		                    	break;

                		}
              		}
                	break;
                }
            	// Reached only after a break out of state 2, so state 2 never runs into this case.
            	case 5:
                	if( gMain.systemMessageTimer == 0 )
                	{
                    	setNextMenuProc(5,4);
                	}
                	break;
            	case 20:
                	switch( gMain.getButtonAction() ){
                	case 2:
                    	itemList[0].release();
                    	itemList[0] = null;
                    	gMain.gButton.setLevel(0);
                    	subProc = 2;
                    	// Returns at once so the released list is not touched again this frame.
                    	return;
                	default:
                    	itemList[0].proc(gSys);

                    	int sret = itemList[0].checkTouchSelect(gSys);
                    	if(sret >= 0){
                        	// Column 0 is the chosen skill and column 1 is the slot where it is
                        	// already set, or below zero if unset. The old skill goes into that
                        	// slot, so the two swap and no skill is set twice.
                        	exData[0] = itemList[0].getData(sret, 0);
                        	exData[1] = itemList[0].getData(sret, 1);
                        	// The current skill is read before it is overwritten, for the swap.
                        	exData[2] = gMain.soulData[activeSoul].setSkill[skillPos];

                        	gMain.soulData[activeSoul].setSkill[skillPos] = exData[0];
                        	if(exData[1] >= 0) gMain.soulData[activeSoul].setSkill[exData[1]] = exData[2];
                        	itemList[0].release();
                        	itemList[0] = null;
                        	subProc = 2;
                        	gMain.gButton.setLevel(0);

                        	// Stats come from skills and equipment, so they are rebuilt after any
                        	// change.
                        	GPartyData.resetStatus( gMain, gMain.partyData[ gMain.soulData[activeSoul].partyPos ] );
                    	}
                    	break;
                	}
                	break;
            	case 30:
                	switch( gMain.getButtonAction() ){
                	case 2:
                    	itemList[0].release();
                    	itemList[0] = null;
                    	gMain.gButton.setLevel(0);
                    	subProc = 2;
                    	return;
                	default:
                    	itemList[0].proc(gSys);
                    	int ret = itemList[0].checkTouchSelect(gSys);
                   	 	if( ret >= 0 )
                    	{
                        	selectedItemList = ret;
                        	// An ID below zero is a list entry that holds no item. Nothing is
                        	// taken from the inventory for it.
                        	selectedItemID = itemList[0].getData(selectedItemList, 0);
                      		// The new item leaves the inventory before it is equipped, so it is
                      		// not counted twice.
                      		if(selectedItemID >= 0) GItem.deleteItem( gMain, selectedItemID, 1 );

                        	// equipItem returns the item that was replaced, or below zero if the
                        	// slot was empty. That item goes back to the inventory.
                        	int rItem = GSoulData.equipItem( gMain.soulData[activeSoul], equipPos, selectedItemID );
                        	if(rItem >= 0)
                        	{
                            	GItem.getItem( gMain, rItem, 1 );
                        	}

                         	subProc = 2;
                        	gMain.gButton.setLevel(0);
                        	itemList[0].release();
                        	itemList[0] = null;

                        	GPartyData.resetStatus( gMain, gMain.partyData[ gMain.soulData[activeSoul].partyPos ] );
                    	}
                    	break;
                	}
                	break;
            	case 10:
                //-----------
                //フィルギア編成

                	if( gMain.systemMessageTimer <= 0 ){

                    	if ( gMain.gEvt.isMustTeichaku )
                    	{
                        	if ( gMain.gEvt.ttrProc == 40 )
                        	{
                            	gMain.gEvt.ttrProc = 50;
                        	}
                    	}

                    	if ( gMain.PUSH_MENU() )
                    	{
                        //チュートリアル処理
                        //メニューを開けない
                        	if ( gMain.gEvt.isMustMenu )
                        	{
                            	gMain.SetSystemMessage(
                                	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                	, true
                            	);
                            	// Cursor 6 is the fylgja list. During the tutorial focus is forced
                            	// back to it.
                            	gMain.gButton.cursor = 6;
                            	break;
                        	}
                        	else
                        	{

                            	gMain.soundIn(1);
                            	// Cursor 7 is the first sort button. Opening the menu moves focus
                            	// there.
                            	gMain.gButton.cursor = 7;

                            	if ( gMain.gEvt.isMustTeichaku )
                            	{
                                	gMain.delAllSoftKey();
                                	gMain.setSoftKey(1, 2, -g.orgX, g.orgY + 499, 2);
                            	}
                        	}

                    	}

                    	switch (gMain.getButtonAction()) {
                        	case 50:
                            	if ( gMain.gEvt.isMustMenu )
                            	{
                                	gMain.SetSystemMessage(
                                    	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                    	, true
                                	);
                                	gMain.gButton.cursor = 6;
                            	}
                            	else
                            	{
                                	ProcSortFylgjur();
                                	gMain.gButton.cursor = 1;
                            	}
                            	break;
                        	case 29:
                            	if ( gMain.gEvt.isMustMenu )
                            	{
                                	gMain.SetSystemMessage(
                                    	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                                    	, true
                                	);
                                	gMain.gButton.cursor = 6;
                            	}
                            	else
                            	{
                                	ProcNarrowButton();
                            	}
                            	break;
                        	case 2:
                            	// Cancel from a sort or side button (1 to 5, 7 to 10) only moves
                            	// focus back to the list. Cancel from the list leaves the screen.
                            	if ( gMain.gButton.cursor >= 1 && gMain.gButton.cursor <= 5 || gMain.gButton.cursor >= 7 && gMain.gButton.cursor <= 10 )
                            	{
                                	gMain.gButton.cursor = 6;

                                	//チュートリアル処理
                                	//弊社のボタンは削除して再度出現させる
                                	if ( gMain.gEvt.isMustTeichaku )
                                	{
                                    	gMain.delAllSoftKey();
                                	}
                            	} else {
                                	fylList.release();
                                	fylList = null;
                                	subProc = 2;
                                	SetSoulCustomButton();
                                	gMain.gButton.cursor = 3;
                                	return;
                            	}
                            	break;
                        	case 30:
                            	gSys.enableTouch();
                            	break;
                    	}

                    	// Cursor 0 has no role on this screen and is treated as the list.
                    	if( gMain.gButton.cursor == 0 ) gMain.gButton.cursor = 6;

                    	//チュートリアル処理
                    	//リスト選択以外はできない
                    	if ( gMain.gEvt.isMustMenu && gMain.gButton.cursor != 6 )
                    	{
                        	gMain.SetSystemMessage(
                            	(gMain.langnum==0)?"チュートリアル中は%r使用できません":"This option is unavailable %rduring the tutorial."
                            	, true
                        	);
                        	gMain.gButton.cursor = 6;
                    	}


                    	int ret = -1;

                    	// keyState is zeroed so the list ignores keys when focus is elsewhere,
                    	// then restored for the other handlers.
                    	int backKeyState = gMain.keyState;
                    	if(gMain.gButton.cursor != 6) gMain.keyState = 0;

                    	// リストが選択されているか
                    	exData[0] = fylList.getCursorPos();
                    	fylList.proc(gSys);
                    	gMain.keyState = backKeyState;

                    	if(gMain.gButton.cursor == 6)
                        	ret = fylList.checkTouchSelect(gSys);

                    	// リスト先を変更
                    	if(exData[0] != fylList.getCursorPos()){
                        	setMyLoadFylgjur(
                            	gMain.myFylgjur[ fylList.getData(fylList.getCursorPos(), 0) ].kind,
                            	true
                        	);
                    	}

                    	//-----------
                    	//決定

                    	if( ret >= 0 ){
                        	int changeMyFylgjur = fylList.getData(ret, 0);
                        	// A fylgja whose own cost is above the team maximum is refused. The
                        	// screen and list stay as they are.
                        	if(gMain.gFylgjur[
                                gMain.myFylgjur[ changeMyFylgjur ].kind
                            	].cost > gMain.player.maxCost){
                            	gMain.SetSystemMessage(
                                	(gMain.langnum==0)?"フィルギャのコストが%r最大コストを上回るため%r定着できません":"This Fylgja cannot be used, %ras it will exceed the maximum Team Cost.",
                                	true
                            	);
                            	break;
                        	} else {
                            	GPartyData.setFylgjur( gMain, gMain.soulData[activeSoul].partyPos, changeMyFylgjur );

                            	subProc = 2;
                            	SetSoulCustomButton();
                            	gMain.gButton.cursor = 3;

                            	//チュートリアル再出現処理
                            	if ( gMain.gEvt.isMustTeichaku )
                            	{
                                	if ( gMain.gEvt.ttrProc == 50 )
                                	{
                                    	gMain.gEvt.ttrProc = 60;
                                	}
                            	}

                            	// The team cost is recalculated after the party change, since
                            	// state 1 checks it on exit.
                            	resetTeamCost();
                        	}
                    	}

                    	// Buttons 7 to 10 map to sort kinds 0 to 3. For example, cursor 9 gives
                    	// sortKind 2.
                    	if( gMain.gButton.cursor >= 7 && gMain.gButton.cursor <= 10)
                    	{
                        	sortKind = gMain.gButton.cursor - 7;
                        	ProcSortFylgjur();
                    	}

                    	LoadMyFylgjur();
                	}
                	break;
        	}
        	if( isGoSoulMenu == 0 ) break;
    	}	while(true);
    }
}
