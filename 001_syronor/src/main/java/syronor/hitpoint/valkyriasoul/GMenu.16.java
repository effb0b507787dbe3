package syronor.hitpoint.valkyriasoul;
import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
    private int[] buyItems;
    private String[] shopAnalyName;

    private GMain gMain;
    private HpLib_GSystem gSys;
    private HpLib_Graphics g;

    private GSelectList shopList;
    private int[] exData;

    private String savePlayBGM;
    private int buyPShopNumber;
    private String saveItemGList;
    private int[] ptShopPoint;
    private String[] ptShopName;

    public int subProc;
	public boolean onKabegami;
    private int backSubProcOK, backSubProcCancel;
    private int oldFylgjurNumber;
    private int oldHaveGold;

	private boolean isShopDataRestore;

    private int isExSave;

    /**
     * Per-frame state machine for the point shop, keyed on subProc. Most states return after one
     * step. States 0 and 1 fall out of the loop to rebuild the main menu. States 36 and 37 fall
     * through to the web-view check at the bottom.
     */
    public void ProcShop() {
        // States 0 and 1 leave the loop to (re)build the shop menu below it.
        shopLoop:
        while (true) {
            switch (subProc) {
            case 0:
                gMain.LoadSystemImage(8);
                gMain.LoadSystemImage(9);
                onKabegami = false;
                gMain.delAllSoftKey();
                // isExSave is set to 1 before the save screen is entered through goReturnProc(18,
                // 4). On coming back, 2 resumes at backSubProcOK and 1 resumes at
                // backSubProcCancel. Either way it is reset to 0, so the next plain visit to state
                // 0 builds the menu.
                if (isExSave == 2) {
                    isExSave = 0;
                    gMain.gButton.deleteAll();
                    subProc = backSubProcOK;
                    continue;
                } else if (isExSave == 1) {
                    subProc = backSubProcCancel;
                    isExSave = 0;
                    continue;
                }
                break shopLoop;

            case 1:
                break shopLoop;

            case 2:
                switch (gMain.getButtonAction()) {
                case 73:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 10;
                    break;

                case 2:
                    goReturnProc(0, 4);
                    break;

                case 74:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 30;
                    break;

                case 100:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 50;
                    break;

                case 101:
                    gMain.delAllSoftKey();
                    gMain.gButton.deleteAll();
                    subProc = 70;
                    break;

                default:
                    break;
                }
                return;

            case 5:
                if (gMain.systemMessageTimer == 0) {
                    if (!gMain.isAusp) {
                        if (gMain.langnum == 0) {
                            gMain.SetSystemMessage(" 【ご注意】%r" + "VSPご購入時には通信が発生しますが、%r" + "通信トラブルなどの原因により、まれに%r" + "VSPの購入が失敗することがあります。%r" + "この場合はお手数ですが、タイトル画面の%r" + "「お問い合わせ」などからEXAMPLESOFTユーザー%r" + "サポートにご連絡下さい。%r" + "トラブル解決のご案内を致します。", true);
                        } else {
                            gMain.SetSystemMessage("*Caution*%r" + "Purchasing VSP requires an active %r" + "connection to the Internet. %r" + "In rare cases, purchases may fail due %r" + "to connection problems. %r" + "If you experience any problems, %r" + "please use the \"Contact Us\" option %r" + "on the Title screen or other means %r" + "to contact EXAMPLESOFT user support. %r" + "We will do our utmost to resolve any problems %r" + "you may have.", true);
                        }

                        gMain.systemMessageLefty = true;
                        subProc = 6;
                    }
                }
                return;

            case 6:
                if (gMain.systemMessageTimer == 0) {
                    // Slot 22 records that the first-visit notice has been shown. It is written
                    // only after that message times out, so leaving early shows it again next
                    // time.
                    gMain.sysSaveData[22] = 1;
                    gMain.saveSystemData();
                    subProc = 2;
                }
                return;

            case 10:
                String po1 = gMain.langnum == 0 ? "ポイントでの買い物終了後%rデータのセーブが必要です" : "After using points to purchase an item,%r you must Save your game.";
                gMain.SetSystemMessage(po1);
                if (!(gSys.checkClick() || gMain.PUSH_ANY())) {
                    return;
                }

                // The fylgjur count, gold and held items are snapshotted before any point
                // purchase. State 16 can then undo everything if the player declines to save.
                oldFylgjurNumber = gMain.player.haveFylgjurNumber;
                oldHaveGold = gMain.player.gold;
                createBShopList(240, 175);
                subProc++;

                int i;
                // buyItems holds per-row purchase counts for this session, which state 17 sends
                // on. It must start at zero every time the item shop opens.
                for (i = 0; i < buyItems.length; i++) {
                    buyItems[i] = 0;
                }
                for (i = 0; i < gMain.pBackHaveItem.length; i++) {
                    gMain.pBackHaveItem[i] = gMain.pHaveItem[i];
                }
                return;

            case 11:
                shopList.proc(gSys);
                int ret = shopList.checkTouchSelect(gSys);
                if (ret >= 0) {
                    int iID = shopList.getDataOfCursor(0);
                    // Data value 1000 marks the exit row. With nothing spent (sysSaveData[1] == 0)
                    // it returns straight to the menu; otherwise it goes to the save prompt in
                    // state 15.
                    if (iID == 1000) {
                        subProc = 15;
                        shopList.release();
                        shopList = null;
                        if (gMain.sysSaveData[1] == 0) {
                            subProc = 1;
                        }
                        return;
                    }

                    // The row index is 1-based for items, so buyItems[ret - 1] counts the row that
                    // was picked. Row 0 is presumably the exit row.
                    buyItems[ret - 1]++;

                    // Each bShopData row holds up to 8 (kind, amount) pairs starting at index 2,
                    // and a negative kind ends the list. Kinds below 100 are items. 100 adds one
                    // fylgjur to the snapshot count, and 101 grants 10000 gold. For example, pair
                    // 3 reads indices 8 and 9.
                    for (i = 0; i < 8; i++) {
                        exData[0] = gMain.bShopData[iID][i * 2 + 2 + 0];
                        if (exData[0] < 0) {
                            break;
                        } else if (exData[0] < 100) {
                            GItem.getItem(gMain, exData[0], gMain.bShopData[iID][i * 2 + 2 + 1]);
                        } else if (exData[0] == 100) {
                            oldFylgjurNumber++;
                        } else if (exData[0] == 101) {
                            gMain.player.addGold(10000);
                        }
                    }

                    // Index 1 of the row is the point cost. It is added to sysSaveData[1], the
                    // points spent this session, which is what decides whether a save is needed on
                    // exit.
                    gMain.sysSaveData[1] += gMain.bShopData[iID][1];

                    subProc++;
                }
                return;

            case 12:
                String po2 = gMain.langnum == 0 ? gMain.bShopName[shopList.getDataOfCursor(0)][0] + "を%r購入しました" : "You have purchased " + gMain.bShopName[shopList.getDataOfCursor(0)][0] + "!";
                gMain.SetSystemMessage(po2);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    checkBShopList();
                    subProc = 11;
                }
                return;

            case 15:
                String po3 = gMain.langnum == 0 ? "現在のデータをセーブします%r※セーブしない場合、購入結果は%r すべてキャンセルされます" : "Saving data.%r*If you don't save, any purchases %ryou made will be canceled.";
                gMain.SetSystemMessage(po3);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 17;
                    backSubProcCancel = 16;
                    // Marks the in-flight purchase as not yet saved. States 16 and 17 clear it
                    // once the save result is known.
                    isShopDataRestore = true;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return;

            case 16:
                isShopDataRestore = false;

                // The save was cancelled, so the items, gold and spent-points counter are restored
                // from the state 10 snapshot. The purchase is undone, matching the warning shown
                // in state 15. The fylgjur snapshot is not written back here.
                for (i = 0; i < gMain.pBackHaveItem.length; i++) {
                    gMain.pHaveItem[i] = gMain.pBackHaveItem[i];
                }
                gMain.player.gold = oldHaveGold;

                gMain.sysSaveData[1] = 0;
                subProc = 1;
                // continue reaches state 1 in the same frame, so the menu is rebuilt without an
                // empty frame.
                continue;

            case 17:
                isShopDataRestore = false;

                // Only after a confirmed save are the purchase counts reported, one tracker event
                // per row with a nonzero count.
                for (i = 0; i < buyItems.length; i++) {
                    if (buyItems[i] != 0) {
                        gMain.act.sendTracker("valkyriasoul_kakin", "buy", shopAnalyName[i], buyItems[i]);
                    }
                }

                subProc = 1;
                return;

            case 30:
                String po4 = gMain.langnum == 0 ? "セーブ完了後%r購入手続きを行います" : "Points will be purchased %rafter you save your game.";
                gMain.SetSystemMessage(po4);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 31;
                    backSubProcCancel = 1;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return;

            case 31:
                // The current BGM is remembered because the store calls may stop it. playBGMifStop
                // restarts it once the call finishes.
                savePlayBGM = gMain.gAp.nowPlayingBGM;

                gMain.gPShop.startGetItemList();
                subProc = 32;
                return;

            case 32: {
                ret = gMain.gPShop.waitGetItemList();
                // waitGetItemList returns 0 while still busy and 1 on success. Any other value is
                // an error whose text is in retMessage.
                if (ret == 0) return;

                gMain.gAp.playBGMifStop(savePlayBGM, 0);

                if (ret != 1) {
                    gMain.SetSystemMessage(gMain.gPShop.retMessage, true);
                    gMain.systemMessageLefty = true;
                    subProc = 1;
                    return;
                }

                saveItemGList = gMain.gPShop.retItemGList;
                // The arrays are sized from payItemCount on every fetch, so the list always
                // matches the latest store reply.
                ptShopName = new String[gMain.gPShop.payItemCount];
                ptShopPoint = new int[gMain.gPShop.payItemCount];
                for (i = 0; i < gMain.gPShop.payItemCount; i++) {
                    ptShopName[i] = gMain.gPShop.priceString[i];
                    ptShopPoint[i] = gMain.gPShop.payItemPoint[i];
                }

                gMain.delAllSoftKey();
                gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
                createPointShop();

                subProc = 35;
                return; }

            case 35:
                switch (gMain.getButtonAction()) {
                case 2:
                    subProc = 1;
                    shopList.release();
                    shopList = null;
                    break;

                default:
                    shopList.proc(gSys);
                    ret = shopList.checkTouchSelect(gSys);
                    if (ret >= 0) {
                        savePlayBGM = gMain.gAp.nowPlayingBGM;
                        // A negative data value marks the row that opens the web view rather than
                        // a product. Result 2 from checkAndShowWebview means it could not connect.
                        if (shopList.getDataOfCursor(0) < 0) {
                            gMain.delAllSoftKey();
                            int sret = gMain.act.checkAndShowWebview();

                            switch (sret) {
                            case 2:
                                gMain.SetSystemMessage(gMain.langnum == 0 ? "通信できませんでした%r通信状況をご確認ください" : "Connection could not be established. %rPlease check your Internet connection.", true);
                                subProc = 37;
                                break;

                            default:
                                subProc = 36;
                                break;
                            }

                            break;
                        }

                        // The selected row index is passed directly as the product number to buy.
                        buyPShopNumber = ret;
                        subProc = 40;
                        shopList.release();
                        shopList = null;
                        gMain.gPShop.startBuyCoin(buyPShopNumber);
                    }
                    break;
                }
                return;

            case 36:
                break;

            case 37:
                if (gMain.systemMessageTimer <= 0) {
                    break;
                }
                return;

            case 40:
            case 60:
                ret = gMain.gPShop.waitBuyCoin();
                // waitBuyCoin reports busy as a negative value, unlike waitGetItemList, which uses
                // 0. Success is 1.
                if (ret < 0) return;

                gMain.gAp.playBGMifStop(savePlayBGM, 0);

                if (ret != 1) {
                    gMain.SetSystemMessage(gMain.gPShop.retMessage, true);
                    gMain.systemMessageLefty = true;
                    subProc = 1;
                    return;
                }

                // Moves 40 to 41, or 60 to 61, so each buy flow keeps its own follow-up state.
                subProc++;
                return;

            case 41:
            case 61:
                if (!gMain.isAmazon) {
                    // Bought points are added to the stored balance in slot 0 and saved before the
                    // pay log. On Amazon builds this bookkeeping is skipped entirely.
                    gMain.sysSaveData[0] += gMain.act.getCoin;
                    gMain.saveSystemData();

                    gMain.gPShop.savePayLog();

                    if (subProc == 41) {
                        gMain.SetSystemMessage(gMain.langnum == 0 ? gMain.act.getCoin + "ポイントを購入しました" : "You bought " + gMain.act.getCoin + " points.", true);
                    } else {
                        gMain.SetSystemMessage(gMain.langnum == 0 ? gMain.act.getCoin + "ポイントを購入しました" : "You bought " + gMain.act.getCoin + " points.", true);
                    }
                }

                subProc = 1;
                return;

            case 50: {
                String po5 = gMain.langnum == 0 ? "セーブ完了後%rポイント情報更新の為に%r通信を行います" : "After your game is saved, %rthe device will connect to the Internet %rto update your information.";
                gMain.SetSystemMessage(po5);
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    isExSave = 1;
                    backSubProcOK = 51;
                    backSubProcCancel = 1;
                    goReturnProc(18, 4);
                    onKabegami = true;
                }
                return; }

            case 51:
                savePlayBGM = gMain.gAp.nowPlayingBGM;

                // "Update Points" reuses the buy flow with product number 10 and continues through
                // states 60 and 61.
                gMain.gPShop.startBuyCoin(10);
                subProc = 60;
                return;

            case 70:
            case 71:
            case 72:
            case 73:
                // States 70 to 73 are four pages of shop help, each advanced by a tap. Stepping
                // past 73 returns to the menu.
                if (gSys.checkClick() || gMain.PUSH_ANY()) {
                    gMain.soundIn(1);

                    subProc++;
                    if (subProc == 74) {
                        subProc = 1;
                    }
                }
                return;

            default:
                return;
            }

            // 36 and 37: wait until the web view has been closed
            if (!gMain.act.showWeb) {
                // An offline error raised while the web view was open is consumed once and
                // reported. The flow then waits in state 37 for the message to clear before
                // checking again.
                if (gMain.act.isOffLineError) {
                    gMain.act.isOffLineError = false;
                    gMain.SetSystemMessage(gMain.langnum == 0 ? "通信できませんでした%r通信状況をご確認ください" : "Connection could not be established. %rPlease check your Internet connection.", true);
                    subProc = 37;
                    gMain.gAp.playBGMifStop(savePlayBGM, 0);
                    return;
                }
                gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
                gMain.gAp.playBGMifStop(savePlayBGM, 0);
                subProc = 35;
            }
            return;
        }

        // The product shop is created lazily and kept for reuse. Its mode is 2 on Amazon builds,
        // otherwise 10 for test billing, 1 for Teikoku and 0 by default. saveItemGList carries the
        // last fetched list into it.
        if (gMain.gPShop == null) {
            if (gMain.isAmazon) {
                gMain.gPShop = new GProductShop(gMain, 2, saveItemGList);
            } else {
                gMain.gPShop = new GProductShop(gMain, ((gMain.isTestBillConnect) ? 10 : ((gMain.isTeikoku) ? 1 : 0)), saveItemGList);
            }
        }
        gMain.gPShop.langnum = gMain.langnum;

        gMain.setSoftKey(1, 2, -g.orgX, (g.orgY + 499), 2);
        gMain.gButton.deleteAll();

        if (gMain.isAmazon) {
            // Button ids 73, 74, 100 and 101 are the actions read in state 2. The arrow links wrap
            // the visible buttons into a loop, which on Amazon skips the missing button 2.
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 220, -1, -1, 73, 0);
            gMain.gButton.setButton(1, 146, 1001, -1, gMain.langnum == 0 ? "ポイントを購入" : "Buy Points", 244, 320, -1, -1, 74, 0);
            gMain.gButton.setButton(3, 146, 1001, -1, gMain.langnum == 0 ? "ポイントショップについて" : "The Point Shop", 244, 420, -1, -1, 101, 0);

            gMain.gButton.setArrow(0, 1, 3, 0, 3);
            gMain.gButton.setArrow(1, 2, 0, 0, 3);
            gMain.gButton.setArrow(3, 0, 2, 0, 3);
        } else if (!gMain.isAusp) {
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 170, -1, -1, 73, 0);
            gMain.gButton.setButton(1, 146, 1001, -1, gMain.langnum == 0 ? "ポイントを購入" : "Buy Points", 244, 270, -1, -1, 74, 0);
            gMain.gButton.setButton(2, 146, 1001, -1, gMain.langnum == 0 ? "ポイントの更新" : "Update Points", 244, 370, -1, -1, 100, 0);
            gMain.gButton.setButton(3, 146, 1001, -1, gMain.langnum == 0 ? "ポイントショップについて" : "The Point Shop", 244, 470, -1, -1, 101, 0);

            gMain.gButton.setArrow(0, 1, 3, 0, 3);
            gMain.gButton.setArrow(1, 2, 0, 0, 3);
            gMain.gButton.setArrow(2, 3, 1, 0, 3);
            gMain.gButton.setArrow(3, 0, 2, 0, 3);
        } else {    // isAusp
            gMain.gButton.setButton(0, 146, 1001, -1, gMain.langnum == 0 ? "ポイントでアイテムを購入" : "Buy Items with Points", 244, 300, -1, -1, 73, 0);

            gMain.gButton.setArrow(0);
        }

        subProc = 2;

        // The first time the shop is visited outside Ausp builds, an introduction is shown first.
        // State 5 then adds the purchase notice before the menu takes input.
        if ((gMain.sysSaveData[22] == 0) && (!gMain.isAusp)) {
            String str;

            if (gMain.langnum == 0) {
                str = "ここでは、ゲームをより楽しんでいただく%rためのアイテムを入手できます。%rアイテム入手には「VSP」を消費します。%r「VSP」はゲーム内で入手されるほか、%r追加でご購入いただくこともできます。";
            } else {
                str = "This shop allows you to purchase items %rthat can make the game more fun. %rItems here can be purchased with VSP, %rwhich are obtained by playing this game,%r or by in-game purchase.";
            }
            gMain.SetSystemMessage(str, true);

            gMain.systemMessageLefty = true;
            subProc = 5;
        }
    }
}
