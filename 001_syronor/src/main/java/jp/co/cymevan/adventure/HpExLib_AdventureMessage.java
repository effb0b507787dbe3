/*
 * Adds sound and face commands to the inherited script reader: "p" then "s" plays a sound effect
 * by number, "p" then "b" starts a BGM by name, and "f" then "c" sets eye and mouth on
 * gAd.exFace[n]. While nowAnalyze is set, the arguments are read but nothing plays or changes.
 */
package jp.co.cymevan.adventure;

import jp.co.cymevan.library.ytcustom.HpLib_Audio;
import jp.co.cymevan.library.ytcustom.HpLib_Graphics;
import jp.co.cymevan.library.ytcustom.HpLib_Message;

public class HpExLib_AdventureMessage  extends HpLib_Message implements HpExLib_AdventureHeader {
	public HpExLib_Adventure gAd;
	private int talkMode = 0;
	public HpLib_Audio gAp;
	public HpExLib_AdventureMessage( HpLib_Graphics g, HpLib_Audio gAudio,int max, int x,int y,int center,int lineSize) {
		super(g,  max,  x, y, center, lineSize);
		gAp = gAudio;
	}
	@Override
	public boolean checkCustomScript(boolean goNext){
		String bgmName;
		boolean ret = true;
		if(checkingMozi.equals("p")){
			checkingMozi = getNextMozi(true);
			if(checkingMozi.equals("s")){
				checkCount++;
				int senum = getNextInt();
				if(!nowAnalyze){gAp.playSE(senum); }		
			}else if(checkingMozi.equals("b")){
				checkCount++;
				bgmName = getNextString();
				if(!nowAnalyze){gAp.playBGM(bgmName,0);}
			}else{
				// An unknown letter after p moves checkCount back two, undoing both reads, and
				// returns true.
				checkCount-=2;
				return true;
			}
			ret = false;
		}else if(checkingMozi.equals("f")){
			checkingMozi = getNextMozi(true);
			if(checkingMozi.equals("c")){
				checkCount++;
				int cnum = getNextInt();
				int eye = getNextInt();
				int mouth =getNextInt();
				// gAd is not set by the constructor, so it must be assigned before a face command
				// runs outside analysis.
				if(!nowAnalyze){ gAd.exFace[cnum].changeFace(eye, mouth); }	
				ret = false;
			}else{
				ret = false;
			}
		}
		return ret;
	}
/*
 * 会話処理設定
 */
	public void setTalkMode(int mode){
		talkMode = mode;
	}
}
