package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.adventure.HpExLib_Scroller;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Image;

public class GMenu
implements GMenuHeader
{
    private int isExSave;
    public int menuProc = 0;
    public int subProc = 0;
    private GMain gMain;
    private HpLib_GSystem gSys;
    private HpLib_Graphics g;
    private int LCP_ProcSaveLoad;
    private int backSubProcOK;
    private int backSubProcCancel;
    
    private int guideCursor = 0;
    private GSelectList questList;
    private GSelectList helpList;
    private int helpPage;
    private int selectQuestID;
    private int selectHelpID;
    private int selectQuestListNumber;
    private HpExLib_Scroller storyScroller;
    private int storyDispY;
    public GSelectList[] itemList;
    private int nowDoItemList;
    public String helpMozi[][][];
    
    private void DrawItem()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "アイテム" : "Items" );
        
        gMain.gButton.draw( 0 );
        if ( gMain.gButton.cursor < 2 ) {
            gMain.DrawLightRect( gMain.gButton.x[ gMain.gButton.cursor ], gMain.gButton.y[ gMain.gButton.cursor ], gMain.gButton.w[ gMain.gButton.cursor ], gMain.gButton.h[ gMain.gButton.cursor ], 0 );
        }
        itemList[ nowDoItemList ].draw();
        gMain.globalProc_ScreenBlack_Draw( 3 );
        
        final int dx = 304;
        final int dy = 504;
        switch( subProc )
        {
        case 1 :
            // アイテム選択：アイテムの情報案内
            if ( itemList[ nowDoItemList ].getItemNumber() == 0 ) {
                DrawInfo( "", dx, dy, false, true );
            } else {
                DrawInfo( gMain.itemData[ itemList[nowDoItemList].getData( itemList[nowDoItemList].getCursorPos(), 0 ) ].info, dx, dy, true, true );
            }
            break;
            
        case 2 :
            // Button 10 is treated as the use button; every other cursor shows the move text.
            if ( gMain.gButton.cursor == 10 ) {
                DrawInfo( gMain.langnum == 0 ? "アイテムを使用します" : "Use this item.", dx, dy, false, true );
            } else {
                DrawInfo( gMain.langnum == 0 ? "アイテムを並び替えます" : "Move this item.", dx, dy, false, true );
            }
            break;
            
        case 3 :
            // アイテム、並び替え
            DrawInfo( gMain.langnum == 0 ? "移動したいアイテムを選択してください" : "Select the item to move.", dx, dy, false, true );
            break;
            
        case 4 :
            // 移動先の選択
            DrawInfo( gMain.langnum == 0 ? "移動先を選択してください" : "Select the location to move it to.", dx, dy, false, true );
            break;
            
        case 5 :
            // 対象選択説明
            DrawInfo( gMain.langnum == 0 ? "使用する対象を選んでください" : "Select the Soul to use this item.", dx, dy, false, true );
            break;
        }
    }
    
    /** 指定座標の選択肢の作成
     * @param setCursor 数値ボタン番号 */
    public void setTargetButton( int setCursor )
    {
        // Buttons are numbered from 5 and packed in party order, skipping members with a negative
        // soulID, so button index and party index can differ. The member's party index is passed
        // as the last argument. Layout is three rows per column: arrowMax 4 is placed at x 320, y
        // 237.
        int arrowMax = 0;
        for ( int i = 0; i < gMain.partyData.length; i++ ) {
            if ( gMain.partyData[i].soulID >= 0 ) {
                // 対象選択ボタン
                gMain.gButton.setButton(
                        arrowMax + 5, 171, 170, -1, "custom_select_partys",
                        arrowMax/3*300+20, arrowMax%3*130+107, 305, 140,
                        47,
                        i );
                arrowMax++;
            }
        }
        
        // Arrows are set only after every button exists, because each arrow target needs the final
        // count of filled slots.
        for ( int i = 0; i < arrowMax; i++ ) {
            gMain.gButton.setArrow( i + 5, tbArrowDown( i, arrowMax ) + 5, tbArrowUp( i, arrowMax ) + 5, tbArrowLeft( i, arrowMax ) + 5, tbArrowRight( i, arrowMax ) + 5 );
        }
        
        // 対象選択カーソル合わせ
        gMain.gButton.cursor = setCursor + 5;
    }
    /**
     * Down moves within a column of three; from the bottom row or the last filled slot it wraps to
     * that column's top, e.g. with max 5, slot 4 goes to 3.
     */
    private int tbArrowDown( int num, int max ) {
        //         0 3 6       0 3 6
        //         1 4 7
        //         2 5 8
        if ( num %3 +1 == 3 ) {
            return num/3*3;
        } else if ( num +1 == max ) {
            return num/3*3;
        }
        return num +1;
    }
    /**
     * Up moves within a column of three; from the top row it wraps to the bottom of the column,
     * clamped to the last filled slot, e.g. with max 5, slot 3 goes to 5 and is clamped to 4.
     */
    private int tbArrowUp( int num, int max ) {
        int ret = num -1;
        if ( num %3 -1 == -1 ) {
            ret = num/3*3 +2;
        }
        if ( ret >= max ) {
            ret = max -1;
        }
        return ret;
    }
    /**
     * Left moves one column back; from the first column it wraps to the third and steps back by
     * three until it lands on a filled slot, e.g. with max 5, slot 1 gives 7, then 4.
     */
    private int tbArrowLeft( int num, int max ) {
        int ret = num -3;
        if ( ret < 0 ) {
            ret += 9;
            while ( ret >= max ) {
                ret -= 3;
            }
        } else {
            return ret;
        }
        
        return ret;
    }
    /**
     * Right moves one column on; past the last filled slot it wraps to the same row of the first
     * column, e.g. with max 5, slot 2 gives 5, which falls back to 2.
     */
    private int tbArrowRight( int num, int max ) {
        int ret = num +3;
        if ( ret >= max ) {
            ret = num %3;
        }
        
        return ret;
    }
    
    
    
    // -----------------------------------------------------
    // ガイド画面
    // -----------------------------------------------------
    public void ProcGuide()
    {
        if ( subProc == 0 )
        {
            gMain.gButton.deleteAll();
            gMain.delAllSoftKey();
            gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
            gMain.gButton.setButton( 2, 171, 170, -1, gMain.langnum == 0 ? "ストーリー" : "Story", 25, 119, 328, -1, 15, 0 );
            gMain.gButton.setMoji( 2, g.getColorOfRGB( 255, 255, 255 ), 30 );
            gMain.gButton.setButton( 3, 171, 170, -1, gMain.langnum == 0 ? "クエスト" : "Quest", 25, 246, 328, -1, 16, 0 );
            gMain.gButton.setMoji( 3, g.getColorOfRGB( 255, 255, 255 ), 30 );
            gMain.gButton.setButton( 4, 171, 170, -1, gMain.langnum == 0 ? "ヘルプ" : "Help", 25, 373, 328, -1, 17, 0 );
            gMain.gButton.setMoji( 4, g.getColorOfRGB( 255, 255, 255 ), 30 );
            
            gMain.gButton.setArrow( 2, 3, 4, 2, 4 );   // 上下
            gMain.gButton.setArrow( 3, 4, 2, 2, 4 );
            gMain.gButton.setArrow( 4, 2, 3, 2, 4 );
            
            gMain.gButton.cursor = guideCursor;
            subProc++;
        }
        else if ( subProc == 1 )
        {
            // Zeroing scrollVy stops any leftover fling while the story screen is not active.
            if ( storyScroller != null ) {
                storyScroller.scrollVy = 0;
            }
            // Return from the guide releases both lists, because their screens are left for good.
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                goReturnProc( 0, 4 );
                guideCursor = 2;
            }
            checkGuideButtons();
        }
    }
    private void checkGuideButtons()
    {
        // checkGuideButtons is called from every guide sub-screen, so the side buttons work from
        // any of them. Reselecting the current screen is ignored, so its list is not rebuilt.
        switch ( gMain.getButtonAction() )
        {
        case 15 :
            if ( menuProc != 13 ) {
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                guideCursor = 2;
                setNextMenuProc( 13, 0 );
                
                // setArrow with only an index appears to clear the links on the side buttons while
                // a sub-screen owns the cursor.
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
            
        // Opening Quest keeps questList, because createQuestList rebuilds it in case 0. Only the
        // help list is released.
        case 16 :
            if ( menuProc != 14 ) {
                if ( helpList != null ) {
                    helpList.release();
                    helpList = null;
                }
                guideCursor = 3;
                setNextMenuProc( 14, 0 );
                
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
            
        // Help covers menuProc 15 and 16, so selecting Help from either one does not restart it.
        case 17 :
            if ( menuProc != 15 && menuProc != 16 ) {
                if ( questList != null ) {
                    questList.release();
                    questList = null;
                }
                guideCursor = 4;
                setNextMenuProc( 15, 0 );
                
                gMain.gButton.setArrow( 2 );
                gMain.gButton.setArrow( 3 );
                gMain.gButton.setArrow( 4 );
            }
            break;
        }
        
    }
    public void DrawGuide()
    {
        g.setImageScale( 1.4F );        // 拡大・縮小
        
        HpLib_Image image = gMain.sysImage[69];
        g.drawImage( image,
                862 +g.orgX, 157.0F, 20 );
        
        // タイトルなど
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "旅の道標" : "Journal" );
    }
    
    
    // -----------------------------------------------------
    // セーブ・ロード
    // -----------------------------------------------------
    public void ProcSaveLoad()
    {
        switch ( subProc )
        {
        case 0 :
            gMain.LoadSystemImage( 9 );
            gMain.setScreenBlack( 0, 0, 64 );
            resetSaveDataChar();
            gMain.gButton.deleteAll();
            gMain.delAllSoftKey();
            gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
            // isExSave 4 or 3 marks a return from the review flow. The system image is loaded and
            // the soft keys are rebuilt, then the state jumps to the stored subProc without
            // building the save and load buttons.
            if ( isExSave ==4 ) {
                isExSave = 0;
                gMain.gButton.deleteAll();
                subProc = backSubProcOK;
                break;
            } else if ( isExSave == 3 ) {
                subProc = backSubProcCancel;
                isExSave = 0;
                // subProc++はせずに1ループで終わらせる
                break;
            }
            // セーブボタン
            gMain.gButton.setButton( 0, 171, 170, -1, gMain.langnum == 0 ? "セーブ" : "Save", 25, 119, 328, -1, 13, 0 );
            gMain.gButton.setMoji( 0, g.getColorOfRGB( 255, 255, 255 ), 30 );
            // ロードボタン
            gMain.gButton.setButton( 1, 171, 170, -1, gMain.langnum == 0 ? "ロード" : "Load", 25, 247, 328, -1, 14, 0 );
            gMain.gButton.setMoji( 1, g.getColorOfRGB( 255, 255, 255 ), 30 );
            
            // The review button is offered on the Amazon build, or when neither appCrack nor
            // isTeikoku is set. Otherwise only two buttons exist, so a remembered cursor of 2 is
            // reset to 0.
            if ( gMain.isAmazon ||
                 (! gMain.appCrack && ! gMain.isTeikoku)) {
                // レビュー投稿ボタン
                gMain.gButton.setButton( 2, 171, 170, -1, gMain.langnum == 0? "レビュー投稿" : "Write Review", 25, 375, 328, -1, 104, 0 );
                gMain.gButton.setMoji( 2, g.getColorOfRGB( 255, 255, 255 ), 30 );
                
                gMain.gButton.setArrow( 0, 1, 2, 0, 2 );   // 上下
                gMain.gButton.setArrow( 1, 2, 0, 0, 2 );
                gMain.gButton.setArrow( 2, 0, 1, 0, 2 );
                gMain.gButton.cursor = LCP_ProcSaveLoad;
            } else {
                gMain.gButton.setArrow( 0, 1, 1, 0, 1 );   // 上下
                gMain.gButton.setArrow( 1, 0, 0, 0, 1 );
                if( LCP_ProcSaveLoad == 2 )
                    LCP_ProcSaveLoad = 0;
                gMain.gButton.cursor = LCP_ProcSaveLoad;
            }
            subProc++;
            break;
            
        case 1 :
            // getButtonAction is read twice in the same frame. The return case 2 and the save,
            // load and review cases are handled in separate switches.
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                goReturnProc( 0, 4 );
                break;
            }
            // The cursor is stored every frame so that reopening this screen restores the last
            // button.
            LCP_ProcSaveLoad = gMain.gButton.cursor;
            switch ( gMain.getButtonAction() )
            {
            case 13 :
                setNextMenuProc( 18, 4 );
                break;
            case 14 :
                setNextMenuProc( 19, 4 );
                break;
                
            case 104 :
                gMain.act.sendTracker( "valkyriasoul_review", "show_reviewGuideScreen", "title_review_button", 1L );
                gMain.gButton.deleteAll();
                gMain.delAllSoftKey();
                gMain.gEvt.setEventer( "evt01_system", "MENU_REVIEW" );
                gMain.isMenuReview = true;
                subProc++;
                break;
            }
            break;
            
        case 2 :
            if ( gMain.gEvt.getPlayingCount() == 0 ) {
                // selectedCursor 1 is taken as cancel.
                if ( gMain.selectedCursor == 1 ) {
                    // *** キャンセル ***
                    subProc = 0;
                    break;
                } else {
                    // After a non-cancel review answer, the values are set so that the next visit
                    // to case 0 jumps to subProc 3 for the follow-up event.
                    isExSave = 3;
                    backSubProcOK = 3;
                    backSubProcCancel = 0;
                    goReturnProc( 18, 4 );
                    gMain.setSoftKey( 1, 2, -g.orgX, g.orgY + 499, 2 );
                }
            }
            break;
            
        case 3 :
            gMain.gEvt.setEventer( "evt01_system", "MENU_REVIEW_NEXT" );
            subProc++;
            break;
            
        case 4 :
            if ( gMain.gEvt.getPlayingCount() == 0 ) {
                subProc = 0;
            }
            break;
            
        }
    }
    public void DrawSaveLoad()
    {
        g.setImageScale( 1.4F );        // 拡大・縮小
        
        HpLib_Image image = gMain.sysImage[69];
        g.drawImage( image,
                862 +g.orgX, 157.0F, 20 );
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0? "セーブ・ロード" : "Save/Load" );
    }
    
    
    
    // -----------------------------------------------------
    // ストーリー
    // -----------------------------------------------------
    public void ProcStory()
    {
        if ( subProc == 0 ) {
            subProc++;
        }
        
        // Up and down scroll one 210-pixel story entry, and left and right scroll three entries.
        // proc() then applies the scroller's own limits before the offset is copied for drawing.
        if ( storyScroller != null ) {
            if ( gMain.PUSH_DOWN() ) {
                storyScroller.scrollY += 210;
            }
            else if ( gMain.PUSH_UP() ) {
                storyScroller.scrollY -= 210;
            } else 
            if ( gMain.PUSH_LEFT() ) {
                storyScroller.scrollY -= 210*3;
            }
            else if ( gMain.PUSH_RIGHT() ) {
                storyScroller.scrollY += 210*3;
            }
            storyScroller.proc();
            storyDispY = (int)storyScroller.scrollY;
        } else { storyDispY = 0; }
        
        switch ( gMain.getButtonAction() )
        {
        case 2 :
            goReturnProc( 12, 0 );
            break;
        }
        
        checkGuideButtons();
    }
    public void DrawStory()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "ストーリー" : "Story" );
        gMain.DrawScaleWindow( 370, 0, 590, 640, 2 );
        
        g.clipRect( 370 +8, 10, 540 +4, 620 ); {
        final int SELECT_WIDTH  = 540;
        final int SELECT_HEIGHT = 180;
        // The start is one entry above 22 because the loop adds 210 before drawing. The first
        // visible chapter lands at y 22 minus storyDispY.
        int py_ = 22 - 210 -storyDispY;
        // Index 0 is skipped, so chapters are numbered from 1. A chapter is shown only when it has
        // a name and its flag is set, so hidden chapters leave no gap.
        for ( int i = 0; i < gMain.storyFlag.length -1; i++ )
        {
            if ( gMain.storyName[i +1] == null ) { continue; }
            if ( ! gMain.gEvt.checkFlag( gMain.storyFlag[i +1] ) ) { continue; }
            py_ += 210;
            // Entries wholly above or below the 640-pixel window are skipped but still advance
            // py_, which keeps later entries in place.
            if ( py_ +SELECT_HEIGHT < 0 || py_ > 640 ) { continue; }
            
            gMain.DrawScaleWindow( 370 +10, py_, SELECT_WIDTH, SELECT_HEIGHT, 5 );
            
            gMain.setNormalFont();
            gMain.g.setFont( 22 );
            String str_;
            
            str_ = gMain.langnum == 0 ? "第"+(i +1)+"章 「"+gMain.storyName[i +1]+"」" : "Chapter "+(i +1)+" \""+gMain.storyName[i +1]+"\"";

            g.drawString(
                    str_,
                    380 +( gMain.langnum==0?88:38 ),
                    py_ +30.0F,
                    0
            );
            for ( int j = 0; j < 3; j++ ) {
                g.drawString(
                        gMain.storyInfo[i +1][j],
                        380 +( gMain.langnum==0?88:38 ),
                        py_ +60 + 30*j +0.0F,
                        0
                );
            }
            
            gMain.setNormalFont();
        }} g.clearClip();
        if ( storyScroller != null ) {
            gMain.DrawScrollSlider( storyScroller );
        }
    }
    
    
    
    // -----------------------------------------------------
    // クエスト
    // -----------------------------------------------------
    public void ProcQuest()
    {
        if ( storyScroller != null ) {
            storyScroller.scrollVy = 0;
        }
        switch ( subProc )
        {
        case 0 :
            createQuestList( 480, 80 );
            subProc++;
            break;
            
        case 1 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                setNextMenuProc( 12, 0 );
                break;
            }
            if ( questList != null ) {
                questList.proc( gSys );
                int ret = questList.checkTouchSelect( gSys );
                if ( ret >= 0 ) {
                    selectQuestListNumber = ret;
                    // selectQuestID must index questDPos when DrawQuest reaches case 2.
                    selectQuestID = questList.getDataOfCursor( 0 );
                    subProc++;
                }
            }
            break;
            
        case 2 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                subProc = 1;
                break;
            }
            break;
        }
        
        checkGuideButtons();
    }
    public void DrawQuest()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "クエスト" : "Quest" );
        switch ( subProc )
        {
        case 1 :
            if ( questList != null ) {
                questList.draw();
            }
            break;
            
        case 2 :
            DrawQuestDetail( gMain.questData[ gMain.questDPos[selectQuestID] ], 480, 22 );
            break;
        }
    }
    
    
    
    // -----------------------------------------------------
    // ヘルプ
    // -----------------------------------------------------
    public void ProcHelp()
    {
        if ( storyScroller != null ) {
            storyScroller.scrollVy = 0;
        }
        switch ( subProc )
        {
        case 0 :
            createHelpList( 480, 22 );
            subProc++;
            break;
            
        case 1 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                setNextMenuProc( 12, 0 );
                break;
            }
            if ( helpList != null ) {
                helpList.proc( gSys );
                int ret = helpList.checkTouchSelect( gSys );
                if ( ret >= 0 ) {
                    selectHelpID = helpList.getDataOfCursor( 0 );
                    helpPage = 0;
                    subProc++;
                }
            }
            break;
            
        case 2 :
            switch ( gMain.getButtonAction() )
            {
            case 2 :
                subProc = 1;
                break;
            }
            
            // A click or the start key advances one help page and wraps to the first page after
            // the last.
            if ( gSys.checkClick() ||
                 gMain.PUSH_START_ONE() ) {
                helpPage ++;
                if ( helpPage >= helpMozi[ selectHelpID ].length ) {
                    helpPage = 0;
                }
                break;
            }
            break;
        }
        
        checkGuideButtons();
    }
    public void DrawHelp()
    {
        gMain.DrawNameWindow( 10, 19, gMain.langnum == 0 ? "ヘルプ" : "Help" );
        switch ( subProc )
        {
        case 1 :
            if ( helpList != null ) {
                helpList.draw();
            }
            break;
            
        case 2 :
            // The Japanese and English help text use different frame sizes.
            if ( gMain.langnum == 0 ) {
                DrawHelpDetail( 380, 70, 480, 490 );
            } else {
                DrawHelpDetail( 370, 55, 550, 535 );
            }
            break;
        }
    }
    
    
}
