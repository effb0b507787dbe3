package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;

public class GMenu implements GMenuHeader {
    /**
     * Image IDs for the five tactics icons, indexed by the tactic number held in
     * player.setTactics.
     */
    public static int[] tacticsImage = { 141, 142, 140, 138, 139 };

    public String[] tacticsName = new String[7];
    public String[] tacticsInfo = new String[7];
    public String[] graceInfo = new String[15];

    public GCharacter[] regAnime;
    private int isLeaveing;
    private int LCP_ProcSoul;
    private int reginCursor;

    private int isGoSoulMenu;
    private int saveCursorTop;
    public boolean isActive;
    public int menuProc;
    public int subProc;
    private int menuFinish;
    private int returnGProc;
    public boolean onKabegami;
    private GMain gMain;
    private HpLib_GSystem gSys;
    private HpLib_Graphics g;

    public void proc() {
        if (this.isActive) {
            // Once menuFinish is set, it counts five more frames before control goes back to the
            // game proc; a negative returnGProc leaves the current game proc unchanged.
            if (this.menuFinish > 0) {
                this.menuFinish++;
                if (this.menuFinish > 5) {
                    if (this.returnGProc >= 0) {
                        this.gMain.changeGProc(this.returnGProc);
                    }
                    finishProc();
                }
            } else {
                // Touch is disabled on any frame where no proc change is pending.
                if (!changeProc())
                    this.gSys.disableTouch();
                // Cases 0 and 5 also call loadRegAnime, because only those screens draw the party
                // status plates that use regAnime.
                switch (this.menuProc) {
                    case 0:
                        ProcTop();
                        loadRegAnime();
                        break;
                    case 1:
                    case 2:
                        ProcRegin();
                        break;
                    case 3:
                        ProcTactics();
                        break;
                    case 4:
                        ProcGrace();
                        break;
                    case 5:
                        ProcParty();
                        loadRegAnime();
                        break;
                    case 6:
                        ProcSoul();
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                        ProcItem();
                        break;
                    case 11:
                    case 12:
                        ProcGuide();
                        break;
                    case 13:
                        ProcStory();
                        break;
                    case 14:
                        ProcQuest();
                        break;
                    case 15:
                        ProcHelp();
                        break;
                    case 16:
                    case 17:
                        ProcSaveLoad();
                        break;
                    case 18:
                        ProcSave();
                        break;
                    case 19:
                        ProcLoad();
                        break;
                    case 20:
                        ProcOption();
                        break;
                    case 22:
                        ProcFylgjur();
                        break;
                    case 21:
                        ProcShop();
                        break;
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        ProcMonument();
                        break;
                }
            }
        }
    }

    public void draw() {
        if (this.isActive) {
            if (this.onKabegami)
                this.gMain.DrawKabegami();
            switch (this.menuProc) {
                case 0:
                    DrawTop();
                    break;
                case 1:
                case 2:
                    DrawRegin();
                    break;
                case 3:
                    DrawTactics();
                    break;
                case 4:
                    DrawGrace();
                    break;
                case 5:
                    DrawParty();
                    break;
                case 6:
                    DrawSoul();
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                    DrawItem();
                    break;
                case 11:
                case 12:
                    DrawGuide();
                    break;
                case 13:
                    DrawStory();
                    break;
                case 14:
                    DrawQuest();
                    break;
                case 15:
                    DrawHelp();
                    break;
                case 16:
                case 17:
                    DrawSaveLoad();
                    break;
                case 18:
                    DrawSave();
                    break;
                case 19:
                    DrawLoad();
                    break;
                case 20:
                    DrawOption();
                    break;
                case 22:
                    DrawFylgjur();
                    break;
                case 21:
                    DrawShop();
                    break;
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                    DrawMonument();
                    break;
            }
            // Effects are drawn over every menu screen except case 33 of the monument screens.
            if (this.menuProc != 33)
                this.gMain.gEffect.drawAll(0, 0);
        }
    }

    public void ProcTop() {
        // Leaving the area: wait for the fade-out, then return to the field
        if (this.isLeaveing > 0) {
            // The field is restored on the tenth frame of the leave sequence, after setScreenBlack
            // has had time to fade; isLeaveing keeps counting until finishProc clears the menu.
            if (this.isLeaveing == 10) {
                this.gMain.resetNowWorldArea();
                this.gMain.changeGProc(1);
                this.gMain.gEvt.ms_EV_EF_OFF(1306);
                finishProc();
            }
            this.isLeaveing++;
            return;
        }
        if (this.subProc == 0) {
            this.gMain.LoadSystemImage(12);
            this.gMain.DeleteSystemImage(9);
            this.gMain.DeleteSystemImage(8);
            this.onKabegami = true;
            this.gMain.delAllSoftKey();
            this.gMain.gButton.deleteAll();
            // In the tutorial no soft key is set, so the player cannot close the menu until the
            // required step is done.
            if (!this.gMain.gEvt.isMustMenu)
                this.gMain.setSoftKey(1, 2, -this.g.orgX, 0 - this.g.orgY, 2);
            this.gMain.gButton.setButton(1, 117, 116, 129, null, 679, 81, -1, -1, 5, 0);
            this.gMain.gButton.setButton(2, 117, 116, 122, null, 809, 81, -1, -1, 6, 0);
            this.gMain.gButton.setButton(3, 117, 116, 127, null, 679, 221, -1, -1, 7, 0);
            this.gMain.gButton.setButton(4, 117, 116, 125, null, 809, 221, -1, -1, 8, 0);
            this.gMain.gButton.setButton(5, 117, 116, 123, null, 679, 361, -1, -1, 9, 0);
            this.gMain.gButton.setButton(6, 117, 116, 128, null, 809, 361, -1, -1, 10, 0);
            this.gMain.gButton.setButton(7, 117, 116, 124, null, 679, 501, -1, -1, 11, 0);
            this.gMain.gButton.setButton(8, 117, 116, 126, null, 809, 501, -1, -1, 12, 0);
            this.gMain.gButton.setButton(0, 144, 143, -1, null, 641, 10, -1, -1, 3, 0);
            // Button 9 (leave area) exists only when escape is allowed, so the arrow map has two
            // versions: without it, the links that would reach 9 point back to button 0 instead.
            if (this.gMain.checkEscape()) {
                this.gMain.gButton.setButton(9, 119, 118, -1, null, 781, 3, -1, -1, 4, 0);
                this.gMain.gButton.setArrow(0, 1, 7, 9, 9);
                this.gMain.gButton.setArrow(9, 2, 8, 0, 0);
                this.gMain.gButton.setArrow(1, 3, 0, 2, 2);
                this.gMain.gButton.setArrow(2, 4, 9, 1, 1);
                this.gMain.gButton.setArrow(3, 5, 1, 4, 4);
                this.gMain.gButton.setArrow(4, 6, 2, 3, 3);
                this.gMain.gButton.setArrow(5, 7, 3, 6, 6);
                this.gMain.gButton.setArrow(6, 8, 4, 5, 5);
                this.gMain.gButton.setArrow(7, 0, 5, 8, 8);
                this.gMain.gButton.setArrow(8, 9, 6, 7, 7);
            } else {
                this.gMain.gButton.setArrow(0, 1, 7, 0, 0);
                this.gMain.gButton.setArrow(1, 3, 0, 2, 2);
                this.gMain.gButton.setArrow(2, 4, 0, 1, 1);
                this.gMain.gButton.setArrow(3, 5, 1, 4, 4);
                this.gMain.gButton.setArrow(4, 6, 2, 3, 3);
                this.gMain.gButton.setArrow(5, 7, 3, 6, 6);
                this.gMain.gButton.setArrow(6, 8, 4, 5, 5);
                this.gMain.gButton.setArrow(7, 0, 5, 8, 8);
                this.gMain.gButton.setArrow(8, 0, 6, 7, 7);
            }
            // When isIya is set the leave button is created but disabled, so the arrow links still
            // reach it while selecting it does nothing.
            if (this.gMain.isIya)
                this.gMain.gButton.setDisable(9);
            // The cursor position from the last visit is restored, then the tutorial below may
            // override it.
            this.gMain.gButton.cursor = this.saveCursorTop;
            // Tutorial: only the button the tutorial asks for stays enabled
            if (this.gMain.gEvt.isMustMenu) {
                // Ten buttons, 0 to 9, are disabled first; button 9 may not exist when escape is
                // off.
                for (int i = 0; i < 10; i++)
                    this.gMain.gButton.setDisable(i);
                if (this.gMain.gEvt.isMustTeichaku) {
                    this.gMain.gButton.setEnable(3);
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 3;
                }
                if (this.gMain.gEvt.isMustHensei) {
                    this.gMain.gButton.setEnable(1);
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 1;
                }
                if (this.gMain.gEvt.isMustPowerup) {
                    this.gMain.gButton.setEnable(2);
                    if (this.gMain.gEvt.ttrProc == 10)
                        this.gMain.gEvt.ttrProc = 20;
                    this.gMain.gButton.cursor = 2;
                }
            }
            this.subProc++;
        } else if (this.subProc == 1) {
            // Input is ignored while a system message is on screen, so the message is not
            // dismissed and a button pressed at the same moment.
            if (this.gMain.systemMessageTimer <= 0) {
                switch (this.gMain.getButtonAction()) {
                    case 2:
                        goReturnProc(this.menuProc, 0);
                        return;
                    case 3:
                        // The shop opens only when appCrack is false and event flag 76 is unset;
                        // otherwise a system message is shown and the menu stays on the top
                        // screen.
                        if (!this.gMain.appCrack && !this.gMain.gEvt.checkFlag(76)) {
                            this.gMain.act.sendTracker("valkyriasoul_kakin", "show_shopScreen", "menu", 1L);
                            setNextMenuProc(21, 4);
                            break;
                        }
                        this.gMain
                                .SetSystemMessage((this.gMain.langnum == 0) ? "現在使用できません" : "Cannot be used at this time.",
                                        true);
                        break;
                    case 4:
                        this.subProc = 10;
                        this.gMain.setDialog(2);
                        this.gMain.dialogMRow = this.gMain.setRMessage((this.gMain.langnum == 0)
                                ? "この地域から脱出します%rよろしいですか？"
                                : "Leave this area?", this.gMain.dialogMoji);
                        this.gMain.dialogCursor = 1;
                        this.gMain.gButton.setLevel(1);
                        break;
                    case 5:
                        setNextMenuProc(5, 4);
                        break;
                    case 6:
                        setNextMenuProc(22, 4);
                        break;
                    case 7:
                        setNextMenuProc(6, 4);
                        break;
                    case 8:
                        setNextMenuProc(2, 4);
                        break;
                    case 9:
                        setNextMenuProc(10, 4);
                        break;
                    case 10:
                        setNextMenuProc(12, 4);
                        break;
                    case 11:
                        setNextMenuProc(20, 4);
                        break;
                    case 12:
                        setNextMenuProc(17, 4);
                        break;
                }
                // The cursor is saved every frame, not only on selection, so returning to the top
                // screen brings back the last highlighted button.
                this.saveCursorTop = this.gMain.gButton.cursor;
                // Tapping a regular member's status plate opens that soul's menu
                if (!this.gMain.gEvt.isMustMenu)
                    for (int i = 0; i < 3; i++) {
                        // The three plates are 181 pixels apart vertically, matching the positions
                        // used by DrawStatusPlate in DrawTop, so a tap on plate i selects
                        // regular[i].
                        switch (this.gSys.checkTouchTapRect(273, i * 181 + 93, 396, 180)) {
                            case 2:
                                // Empty party slots hold a negative index and are ignored, so
                                // tapping a blank plate does nothing.
                                if (this.gMain.player.regular[i] >= 0) {
                                    this.gMain.soundIn(2);
                                    // isGoSoulMenu stores soulID plus one so that zero can mean no
                                    // soul was chosen by tapping, while LCP_ProcSoul keeps the
                                    // plain ID for the soul screen.
                                    this.isGoSoulMenu = this.gMain.partyData[this.gMain.player.regular[i]].soulID + 1;
                                    this.LCP_ProcSoul = this.gMain.partyData[this.gMain.player.regular[i]].soulID;
                                    setNextMenuProc(6, 4);
                                    break;
                                }
                                break;
                        }
                    }
            }
        } else if (this.subProc == 10 &&
                this.gMain.isDialog < 0) {
            // Dialog cursor 0 means the player confirmed leaving; any other choice returns to
            // button input at level 0.
            if (this.gMain.dialogCursor == 0) {
                this.isLeaveing = 1;
                this.gMain.setScreenBlack(0, 255, 32);
            } else {
                this.subProc = 1;
                this.gMain.gButton.setLevel(0);
            }
        }
    }

    private void DrawReginn(int i_x, int i_y) {
        this.g.setImageScale(1.5F);
        this.g.drawImage(this.gMain.sysImage[69], i_x, i_y, 24);
    }

    public void DrawTop() {
        DrawReginn(-this.g.orgX - 82, 640);
        this.gMain.DrawNameWindow(292, 4, 170, (this.gMain.langnum == 0) ? "メニュー" : "Menu");
        this.gMain.DrawScaleWindow(13, 451, 250, 182, 4);
        this.g.setColor(255, 255, 255, 255);
        this.g.setFont(20);
        this.g.drawString((this.gMain.langnum == 0) ? "作戦" : "Tactic", 31.0F, 484.0F, 0);
        // setTactics indexes tacticsName; its valid range is 0 to 4, set by the five tactics
        // buttons.
        this.g.drawString(this.tacticsName[this.gMain.player.setTactics],
                241, 484, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "召喚コスト" : "Summon Cost", 31.0F, 514.0F,
                0);
        this.g.drawString(this.gMain.player.nowCost + "/" +
                this.gMain.player.maxCost, 241, 514, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "所持金" : "Krona", 31.0F, 544.0F, 0);
        this.g.drawString(this.gMain.player.gold + "kr", 241, 544, 4);
        this.g.drawString((this.gMain.langnum == 0) ? "プレイ時間" : "Time Played", 31.0F, 574.0F, 0);
        DrawPlayedTime(this.gMain.playTime, 146, 574);
        if (this.subProc == 10)
            this.gMain.gButton.draw(0);
        for (int i = 0; i < 3; i++) {
            int soulID, fylgjID, hp = 0, maxHP = 0, level = 0;
            if (this.gMain.player.regular[i] < 0) {
                soulID = -1;
                fylgjID = 0;
            } else {
                soulID = this.gMain.partyData[this.gMain.player.regular[i]].soulID;
                // The fylgjur kind is looked up through the soul's fylgjurID; empty slots use kind
                // 0 and soulID -1.
                fylgjID = (this.gMain.myFylgjur[(this.gMain.soulData[soulID]).fylgjurID]).kind;
                hp = this.gMain.partyData[this.gMain.player.regular[i]].hp;
                maxHP = this.gMain.partyData[this.gMain.player.regular[i]].mhp;
                level = this.gMain.partyData[this.gMain.player.regular[i]].level;
            }
            this.gMain.DrawStatusPlate(273, i * 181 + 93, soulID, hp, maxHP, fylgjID, level,
                    this.regAnime[i]);
        }
    }

    private void ProcRegin() {
        if (this.subProc == 0) {
            this.gMain.gButton.deleteAll();
            this.gMain.delAllSoftKey();
            this.gMain.setSoftKey(1, 2, -this.g.orgX, this.g.orgY + 499, 2);
            // The tactics button shows the icon for the current tactic, and the grace button
            // passes setGrace as its extra data so it can show the current grace.
            this.gMain.gButton.setButton(0, 103, 102, tacticsImage[this.gMain.player.setTactics], null, 403, 200, -1, -1, 32, 0);
            this.gMain.gButton.setButton(1, 103, 102, -1, "custom_button_grace", 403, 340, -1, -1, 33, this.gMain.player.setGrace);
            this.gMain.gButton.setArrow(0, 1, 1, 1, 1);
            this.gMain.gButton.setArrow(1, 0, 0, 0, 0);
            this.gMain.gButton.cursor = this.reginCursor;
            this.subProc = 1;
        }
        switch (this.gMain.getButtonAction()) {
            case 2:
                goReturnProc(0, 4);
                // reginCursor remembers which of the two buttons to highlight when this screen
                // opens again; leaving to the top resets it to the tactics button.
                this.reginCursor = 0;
                break;
            case 32:
                setNextMenuProc(3, 4);
                this.reginCursor = 0;
                break;
            case 33:
                setNextMenuProc(4, 4);
                this.reginCursor = 1;
                break;
        }
    }

    private void DrawRegin() {
        DrawReginn(-this.g.orgX - 82, 640);
        this.gMain.DrawNameWindow(10, 19, (this.gMain.langnum == 0) ? "レギンレイヴ" : "Reginleiv");
        DrawTeamCost(756, 51, false);
        String[] dMoji = new String[3];
        this.gMain.DrawScaleWindow(520, 200, 410, 102, 2);
        this.gMain.setNormalFont();
        // Each description is wrapped to at most three lines of 380 pixels, matching the
        // three-slot dMoji buffer drawn below.
        String moji = HpLib_GSystem.setEnglishScripteSt(this.tacticsInfo[this.gMain.player.setTactics], 380, 3, this.g, this.g.fontSize, false);
        this.gMain.setRMessage(moji, dMoji);
        for (int i = 0; i < 3; i++)
            this.g.drawString(dMoji[i], 535.0F, 213 + i * 27, 0);
        this.gMain.DrawScaleWindow(520, 340, 410, 102, 2);
        this.gMain.setNormalFont();
        moji = HpLib_GSystem.setEnglishScripteSt(this.graceInfo[this.gMain.player.setGrace], 380, 3, this.g, this.g.fontSize, false);
        this.gMain.setRMessage(moji, dMoji);
        for (int i = 0; i < 3; i++)
            this.g.drawString(dMoji[i], 535.0F,
                    353 + i * 27, 0);
        DrawInfo(40, false);
    }

    public void ProcTactics() {
        if (this.subProc == 0) {
            this.gMain.gButton.deleteAll();
            this.gMain.delAllSoftKey();
            this.gMain.setSoftKey(1, 2, -this.g.orgX, this.g.orgY + 499, 2);
            this.gMain.gButton.setButton(0, 103, 102, tacticsImage[0], null, 469, 109, -1, -1, 34, 0);
            this.gMain.gButton.setButton(1, 103, 102, tacticsImage[1], null, 629, 109, -1, -1, 34, 1);
            this.gMain.gButton.setButton(2, 103, 102, tacticsImage[2], null, 789, 109, -1, -1, 34, 2);
            this.gMain.gButton.setButton(3, 103, 102, tacticsImage[3], null, 549, 298, -1, -1, 34, 3);
            this.gMain.gButton.setButton(4, 103, 102, tacticsImage[4], null, 709, 298, -1, -1, 34, 4);
            this.gMain.gButton.setArrow(0, 3, 4, 2, 1);
            this.gMain.gButton.setArrow(1, 4, 3, 0, 2);
            this.gMain.gButton.setArrow(2, 3, 4, 1, 0);
            this.gMain.gButton.setArrow(3, 1, 0, 4, 4);
            this.gMain.gButton.setArrow(4, 2, 1, 3, 3);
            // doubleTouch is set on all five buttons so they react to a double tap.
            for (int i = 0; i < 5; i++)
                this.gMain.gButton.doubleTouch[i] = true;
            // The cursor starts on the active tactic, since button index equals tactic index.
            this.gMain.gButton.cursor = this.gMain.player.setTactics;
            this.subProc = 1;
        }
        switch (this.gMain.getButtonAction()) {
            case 2:
                setNextMenuProc(2, 4);
                break;
            case 34:
                // Each button's extra data is its own tactic index, 0 to 4, which becomes the new
                // setTactics; cancelling returns to the Reginleiv screen without changing it.
                this.gMain.player.setTactics = this.gMain.gButton.getExData(0);
                setNextMenuProc(2, 4);
                break;
        }
    }

}
