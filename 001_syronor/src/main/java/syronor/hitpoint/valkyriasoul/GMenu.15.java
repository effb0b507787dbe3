package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu
implements
    GMenuHeader
{
    /**
     * Each row is one counter button: x and y offsets from the counter origin, the lit and unlit
     * image indexes, and the hit-box width and height. Rows 0 to 3 are up (+1), down (-1), left
     * (-10) and right (+10).
     */
    final private static int[][] icBPos = new int[][]
    {
        { 307, 60, 242, 241, 114, 52 },
        { 307, 225, 200, 199, 114, 52 },
        { 222, 113, 198, 197, 56, 112 },
        { 442, 113, 240, 239, 56, 112 },
    };
    
    private int[] exData;
    private int icKind, icItemID, icSetNumber, icSetPrice, icX, icY;
    
    public GSelectList[] itemList;
    private GSelectList questList;
    public int monumentDataID, selectQuestID;
    
    private boolean[] icLight;
    private boolean isICounter;
    private int[] icPress;
    private String[][] icStr;
    private String[] exMozi;
    public int subProc;
    
    private GMain gMain;
    private HpLib_Graphics g;
    private HpLib_GSystem gSys;
    
	/************************************************************************************/
	/*  モニュメント関係                                                                */
	/************************************************************************************/
    public void DrawMonument()
    {
        // In state 72 nothing in the monument screen is drawn.
        if( subProc == 72 )
        {
            return;
        }
        
        switch(subProc)
        {
            case 1:
                DrawInfo( 100 + gMain.gButton.cursor, false );
                break;
            case 21:    DrawInfo( 110 + gMain.gButton.cursor, false );  break;
            case 29:    DrawInfo( 120, false ); break;
            case 30:    DrawItemInfo(0);        break;
            case 31:    DrawInfo( 121, false ); break;
            case 40:    DrawItemInfo(0);        break;
            case 41:    DrawInfo( 130, false ); break;
            case 50:    DrawInfo( 140, false ); break;

            case 71:
                DrawInfo( 150, false );
                break;
        }
        
        // Gold is shown only while subProc is from 20 through 49.
        if( 20 <= subProc && subProc < 50 )
        {
	        gMain.DrawScaleWindow( 675, 10, 270, 54, 2 );
	        gMain.setNormalFont();
	        g.drawString( "" + gMain.player.gold + "kr",
	                             915, 25,
	                             4 );
        }
        
        if( itemList[0] != null )
        {
            itemList[0].draw();
        }

        if( questList != null )
        {
            questList.draw();
        }
        if( isICounter )
        {
            DrawItemCounter();
        }
        
        if( subProc == 51 ||
            subProc == 52 )
        {
            DrawQuestDetail( gMain.questData[ gMain.questDPos[selectQuestID] ], 240, 22 );
        }
        
        if( subProc == 71 )
        {
            gMain.DrawScaleWindow( 76, 127, 811, 188, 2 );
            gMain.setLargeFont();
            
            for( int ln = 0; ln < 3; ln++ )
            {
                // A level of 0 marks an empty slot in the trial, so that slot is left blank.
                if( gMain.trialData[monumentDataID][ln][0] != 0 )
                {
                    g.drawString( gMain.gFylgjur[gMain.trialData[monumentDataID][ln][1]].name, ln * 250 + 230, 187, 1 );
                    g.drawString( "Lv" + (int) gMain.trialData[monumentDataID][ln][0], ln * 250 + 230, 187+40, 1 );
                }
            }
            
            gMain.DrawScaleWindow( 176, 319, 611, 148, 2 );
            gMain.setLargeFont();
            g.drawString( ( gMain.langnum == 0 ) ? "この試練に挑戦しますか？" : "Would you like to begin the trial?",
            480, 319+25, 1 );
            
            gMain.DrawNameWindow( 287, 19, ( gMain.langnum == 0 ) ? "試練" : "Trial" );
            
        }
    }
    

    public void DrawItemInfo( int lnum )
    {
        // An empty or missing list still draws the info box, just with empty text, so the frame
        // stays on screen.
        if( itemList[lnum] != null && itemList[lnum].getItemNumber() != 0 )
        {
            DrawInfo( gMain.itemData[itemList[lnum].getDataOfCursor(0)].info, 350, 504, true, true );
        }
        else
        {
            DrawInfo( "", 350, 504, false, true );
        }

    }
    
	/************************************************************************************/
	/*  クエスト関係                                                                */
	/************************************************************************************/
    private void DrawQuestDetail( GQuest q, int dx, int dy )
    {
        //枠
        gMain.DrawScaleWindow( dx, dy, 480, 460, 2 );
        gMain.setNormalFont();
        g.drawString( q.name, dx + 240, dy + 44, 1 );
        
        //メッセージ
        exData[0] = gMain.setRMessage( q.info, exMozi );
        // setRMessage fills exMozi with wrapped lines and returns how many, so only that many
        // lines are drawn.
        for( int ln = 0; ln < exData[0]; ln++ )
        {
            g.drawString( exMozi[ln], dx+((gMain.langnum==0)?78:25), dy+85+30*ln, 0 );
        }
    }
    
    
    
    //クエスト一覧
     private void createQuestList( int dx, int dy )
    {
        // An old list is released before a new one is built, so rebuilding the list does not keep
        // stale entries.
        if( questList != null )
        {
            questList.release();
            questList = null;
        }
        
        //ページ入れ替えメニュー作成
        questList = new GSelectList( gMain, g );
        questList.setInit( gMain.questData.length, 2, 2 );
        questList.setPosition( dx, dy );
        questList.setSize( 320, 140 );
        questList.setRowColumn( 3, 1 );
        questList.setStyle( 9 );
        questList.setSpace( 6, 6 );
        questList.setPinchWidth( 60 );
        questList.setDrawStyle( 0 );

        //リストデータエントリー
        for( int i = 0; i < gMain.questData.length; i++ )
        {
            // A quest is listed only when it is present, not yet cleared, and ordered. Data slot 1
            // holds 1 when its clear conditions are met now.
            if( gMain.questData[i] != null &&
                !GQuest.isCleared( gMain, gMain.questData[i].qID ) &&
                GQuest.isOrder( gMain, gMain.questData[i].qID ) )
            {
                int ret = questList.entryItem( -1, gMain.questData[i].name );
                questList.setName( ret, 1, gMain.itemData[gMain.questData[i].rewardID].name );
                questList.setData( ret, 0, gMain.questData[i].qID );
                // checkClear takes the array index i, while the other calls take qID.
                questList.setData( ret, 1, (GQuest.checkClear( gMain, i )?1:0) );
            }
        }
        questList.keySelect = true;
        questList.startProc();
    } 
    
    /************************************************************************************/
	/*  アイテムカウンター制御                                                          */
	/************************************************************************************/
    //カウンターの生成
    public void createItemCounter( int kind, int itemID, int x, int y )
    {
        icKind   = kind;
        icItemID = itemID;
        
        gMain.gButton.setButton( 4, 219, 218, 210,
                                 null, x + 193 - 10, y + 333 + 5, -1, -1,
                                 71, 0 );
        gMain.gButton.setArrow( 4 );
        
        icX = x;
        icY = y;
        icSetNumber = 1;
        // The count starts at 1, so the opening price is one unit, or half a unit for kind 1
        // (sell), rounded down.
        icSetPrice = gMain.itemData[icItemID].price * icSetNumber;
        if( icKind == 1 )
        {
            icSetPrice = icSetPrice / 2;
        }
        isICounter = true;
    }
    
    
    //カウンター処理
    public void ProcItemCounter()
    {
        //仮ライトOFF
        for( int i = 0; i < 4; i++ ){ icLight[i] = false; }
        
        //押したかのチェック
        int ret = -1;
        for( int i = 0; i < 4; i++ )
        {
            switch( gSys.checkTouchTapRect( icBPos[i][0] + icX, icBPos[i][1] + icY, 
                                            icBPos[i][4], icBPos[i][5] ) )
            {
            // Any frame without a touch resets the hold counter, so auto-repeat restarts from zero
            // on the next press.
            case 0:    icPress[i] = 0;                       break;
            // No break: a completed tap also falls into the press counting below, so the tapped
            // button lights in the same frame.
            case 2:    ret = i;
            case 1:    icPress[i]++;
                                              // Only held presses count here: the first 9 frames
                                              // light the button every frame, and from frame 10 on
                                              // it lights and repeats on even counts only, so
                                              // holding auto-repeats about every other frame.
                                              if( icPress[i] < 10 || ( icPress[i] & 0x01 ) == 0 )
                                              {
                                                  icLight[i] = true;
                                                  if( icPress[i] >= 10 ){ ret = i; }
                                              }
                                              break;
            default:
                break;
            }
        }
        
        // Keys are only read when no button was touched. Later checks overwrite earlier ones, so
        // when several keys are down at once, up wins over down, then left, then right.
        if( ret < 0 )
        {
            if( gMain.PUSH_RIGHT() ){ ret = 3; }
            if( gMain.PUSH_LEFT()  ){ ret = 2; }
            if( gMain.PUSH_DOWN()  ){ ret = 1; }
            if( gMain.PUSH_UP()    ){ ret = 0; }
        }
        
        if( ret >= 0 )
        {
            switch( icKind )
            {
                case 0:
                    switch( ret )
                    {
                        case 0: icSetNumber++;  break;
                        case 1: icSetNumber--;  break;
                        case 2: icSetNumber-=10;break;
                        case 3: icSetNumber+=10;break;
                    }
                    // Caps the purchase so owned plus bought stays at 99 or below. For example,
                    // with 95 owned, at most 4 can be bought.
                    if( icSetNumber + gMain.updateItemCount( icItemID ) > 99 )
                    {
                        icSetNumber = 99 - gMain.updateItemCount( icItemID );
                    }
                    // Also capped by what the gold covers; integer division rounds down, e.g. 250
                    // gold at price 60 allows 4.
                    if( icSetNumber > gMain.player.gold / gMain.itemData[icItemID].price )
                    {
                        icSetNumber = gMain.player.gold / gMain.itemData[icItemID].price;
                    }
                    // The floor of 1 is applied last, so it wins over both caps: the counter shows
                    // 1 even when none can be afforded or the stack is full.
                    if( icSetNumber < 1 )
                    {
                        icSetNumber = 1;
                    }
                    icSetPrice = gMain.itemData[icItemID].price * icSetNumber;
                    break;
                    
                case 1:
                    switch( ret )
                    {
                        case 0: icSetNumber++;  break;
                        case 1: icSetNumber--;  break;
                        case 2: icSetNumber-=10;break;
                        case 3: icSetNumber+=10;break;
                    }
                    // For selling, the floor comes before the owned-count cap, so with none owned
                    // the count ends at 0, not 1.
                    if( icSetNumber < 1 )
                    {
                        icSetNumber = 1;
                    }
                    if( icSetNumber > gMain.pHaveItem[icItemID] )
                    {
                        icSetNumber = gMain.pHaveItem[icItemID];
                    }
                    // The sell price halves the unit price before multiplying, e.g. price 15 sells
                    // 3 for 7*3 = 21. The setup in createItemCounter halves after multiplying
                    // instead; with a count of 1 both give the same value.
                    icSetPrice = (gMain.itemData[icItemID].price/2) * icSetNumber;
                    break;
            }
        }
    }
    
    public void DrawItemCounter()
    {
        int x = icX;
        int y = icY;
        gMain.DrawScaleWindow( x, y, 528, 430, 2 );
        gMain.DrawScaleWindow( x + 294, y + 132, 135,  72, 2 );
        gMain.DrawScaleWindow( x + 156, y + 293, 218,  52, 2 );
        
        gMain.setNormalFont();
        
        g.drawString( gMain.itemData[icItemID].name,
                             x + 47, y + 30, 0 );
        g.drawString( ( gMain.langnum == 0 ) ? "所持数" : "Owned" ,
                             x + 47, y + 38 + 45, 0 );
        g.drawString( "" + gMain.pHaveItem[icItemID],
                             x + 47 + 100, y + 38 + 45, 0 );
        g.drawString( ( gMain.langnum == 0 ) ? (icStr[0][icKind] + "個数") : "Quantity",
                             x + 47, y + 38 + 120, 0 );
        
        g.drawString( (gMain.langnum==0)?"合計":"Cost", x + 156 + 17, y + 293 + 10, 0 );
        g.drawString( "" + icSetPrice + "kr",
        x + 347, y + 303,
        4 );
        
        g.setFont( 36 );
        g.drawString( "" + icSetNumber, x + 380 - 18, y + 150, 1 );
        
        for( int i = 0; i < 4; i++ )
        {
            g.drawImage( gMain.sysImage[ icLight[i] ? icBPos[i][2] : icBPos[i][3] ],
                                icBPos[i][0] + x, icBPos[i][1] + y,
                                0 );
        }
    }

	private void createShopList( int lnum, int dx, int dy, int lx, int lline )
	{
	    if( itemList[lnum] != null )
	    {
	        itemList[lnum].release();
	        itemList[lnum] = null;
	    }
	    
	    // ページ入れ替えメニュー作成
	    itemList[lnum] = new GSelectList( gMain, g );
	    itemList[lnum].setInit( gMain.itemData.length, 1, 2 );
	    itemList[lnum].setPosition( dx, dy );
	    itemList[lnum].setSize( 480, 72 );
	    itemList[lnum].setRowColumn( 5, 1 );
	    itemList[lnum].setStyle( 6 );
	    itemList[lnum].setSpace( 6, 6 );
	    itemList[lnum].setPinchWidth( 60 );
	    itemList[lnum].setDrawStyle( 0 );
	    
	    //リストデータエントリー
	    for( int i = 0; i < gMain.shopItemNumber; i++ )
	    {
	        // A shop entry shows only when its event flag (column 1) is set. Its item ID (column
	        // 0) divided by 100 must also match lline, so each hundred block of IDs is one shop
	        // line.
	        if( gMain.gEvt.checkFlag( gMain.shopData[i][1] ) )
	        {
	            if( lline == ( gMain.shopData[i][0] / 100 ) )
	            {
	                int ret = itemList[lnum].entryItem( -1, gMain.itemData[gMain.shopData[i][0]].name );
	                itemList[lnum].setData( ret, 0, gMain.shopData[i][0] );
	            }
	        }
	    }
	    
	    // Auto change activeFlag by money
	    this.checkShopListMoney( itemList[lnum] );
	    
	    itemList[lnum].keySelect = true;
	    itemList[lnum].startProc();
	}
    
    //******  リストがお金を持っているかでアクティブかの判定 ******
    private void checkShopListMoney( GSelectList lis )
    {
        // Entries are greyed out, not removed, when the item costs more than the player's gold or
        // the stack is already at 99.
        for( int i = 0; i < lis.getItemNumber(); i++ )
        {
            if( gMain.itemData[lis.getData(i,0)].price>gMain.player.gold ||
                gMain.updateItemCount(lis.getData(i,0))>=99 )
            {
                lis.setActiveFlag( i, false );
            }
        }
    }

}
