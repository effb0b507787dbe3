/*
 * Plays background music on player slot 0, short sounds on a rotating set of four MediaPlayer
 * slots, and numbered effects through a SoundPool. BGM gain is the product of bgmVolume and a fade
 * level; frameProc must run once per frame to advance the fade and retry a failed restart. Sources
 * are found by resource name through the Activity, so setActivity must come before any play or
 * load, and initSE before loadSE or playSE. suspend saves the BGM name and position that resume
 * replays.
 */
package jp.co.cymevan.library.ytcustom;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.io.File;
import java.io.FileInputStream;

public class HpLib_Audio implements MediaPlayer.OnCompletionListener{

	public String nowPlayingBGM;
	public boolean isSDCardData;
	private int lastBGMPos;
	private String lastPlayBGM;
	private SoundPool spool;
	private HpLib_GSystem gSys;
	private Context con;
	private Activity act;
	private static final int SOUND_AP_MAX=4;
	public MediaPlayer[] player;
	private int nowUseSound;
	private int seMaxNumber;
	private int[] seIDs;
	private int[] ssID;
	public int bgmVolume;
	public int soundVolume;
	public boolean reTryMusic;
	public float volumeFadAdd;
	public float volumeFadNow;
	public float volumeFadTarget;
	private Vibrator vibrator;
	
	
	public HpLib_Audio(Context c,HpLib_GSystem g){
		nowPlayingBGM=null;
		// Index 0 holds BGM; indexes 1..SOUND_AP_MAX hold playSound players.
		player=new MediaPlayer[SOUND_AP_MAX+1];
		lastBGMPos=0;
		lastPlayBGM=null;
		con=c;
		gSys=g;
		nowUseSound=0;
		bgmVolume=100;
		soundVolume=100;
		volumeFadNow=volumeFadTarget=100;
		volumeFadAdd=0f;
		vibrator = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
		reTryMusic = false;
		isSDCardData = false;
	}
	
	public void setActivity(Activity a){
		act=a;
	}
	
	public void release(){
		for(int i=0;i<SOUND_AP_MAX+1;i++){
			if(player[i]!=null){
				player[i].setOnCompletionListener(null);
				player[i].release();
				player[i]=null;
			}
		}
	}
	
	protected void resume(){
		if(lastPlayBGM!=null){
			playBGM(lastPlayBGM,0,lastBGMPos);
		}
	}
	
	protected void suspend(){
		// Position and name are read before stopBGM clears them; resume replays from there with
		// looping on.
		lastBGMPos=getBGMPosition();
		lastPlayBGM=nowPlayingBGM;
		stopBGM();
		stopAllSE();
		stopAllSound();
	}
	
	protected void frameProc(){
		// The fade moves a fixed step per call and clamps at the target; a fade down reaching 0
		// stops the music, which is how stopBGMFadOut ends.
		if(volumeFadAdd!=0){
			volumeFadNow+=volumeFadAdd;
			if(volumeFadAdd>0){
				if(volumeFadNow>=volumeFadTarget){
					volumeFadNow=volumeFadTarget;
					volumeFadAdd=0;
				}
			}
			if(volumeFadAdd<0){
				if(volumeFadNow<=volumeFadTarget){
					volumeFadNow=volumeFadTarget;
					volumeFadAdd=0;
					if(volumeFadNow==0){
						stopBGM();
					}
				}
			}
			
			setBGMVolume(bgmVolume);
		}
		
		// Set when onCompletion's restart threw; retried every frame until it works or the BGM
		// player is gone.
		if(reTryMusic){
			if(player[0]==null){
				reTryMusic=false;
			}
			else{
				try{
					player[0].seekTo(0);
					player[0].start();
					reTryMusic=false;
				}
				catch(Exception e){
					
				}
			}
		}
	}
	
	public void vibration(int time){
		vibrator.vibrate(time);
	}
	
	public void setBGMVolume(int vol){
		bgmVolume=vol;
		if(player[0]!=null){
			// Both levels are percentages, so gain is their product over 10000, e.g. bgmVolume 80
			// at fade 50 gives 0.4.
			player[0].setVolume(vol*volumeFadNow/10000f, vol*volumeFadNow/10000f);
		}
	}
	
	public void setBGMVolumeVolume(int vol,int goFrame){
		volumeFadTarget=vol;
		
		if(goFrame>0){
			if(volumeFadNow>volumeFadTarget){
				// The step is 100/goFrame whatever the distance, so goFrame times a full 0-to-100
				// swing: with goFrame 30, fading 100 to 50 takes 15 frames.
				volumeFadAdd=-100f/goFrame;
			}
			else if(volumeFadNow<volumeFadTarget){
				volumeFadAdd=100f/goFrame;
			}
		}
		else{
			// With no frames the level jumps to vol and any running fade stops.
			volumeFadNow=vol;
			volumeFadAdd=0;
		}
	}
	
	public void setSEVolume(int vol){
		soundVolume=vol;
		for(int i=1;i<SOUND_AP_MAX+1;i++){
			if(player[i]!=null){
				// Only playSound players change; SoundPool effects use soundVolume on their next
				// playSE.
				player[i].setVolume(vol/100f, vol/100f);
			}
		}
	}
	
	public void playBGMifStop(String filename,int loopOn){
		if(player[0]==null||!player[0].isPlaying()){
			playBGM(filename,loopOn);
		}
	}
	
	public void playBGM(String filename,int loopOn){
		// A single space means stop rather than play.
		if(filename.equals(" ")){
			stopBGM();
		}
		else{
			playBGM(filename,loopOn,0);
		}
	}
	
	public void playBGM(String filename,int loopOn,int seekPos){
		stopBGM();
		setBGMVolumeVolume(100,0);
		playBGMSuper(filename,loopOn,seekPos);
	}
	
	public void setReadDataFromSD(boolean isThis){
		isSDCardData = isThis;
	}
	
	private void playBGMSuper(String filename,int loopOn,int seekPos){
		try{
			// Looks up a drawable resource by name; if none, the track comes from the expansion
			// file as name plus .ogg, otherwise from the external or internal files directory per
			// isSDCardData.
			int id=act.getResources().getIdentifier(filename, "drawable", act.getPackageName());
			if(id==0&&gSys.expansionFile!=null){
				
				player[0] = new MediaPlayer();
				AssetFileDescriptor assDes=gSys.expansionFile.getAssetFileDescriptor(filename+".ogg");
				player[0].setAudioStreamType(AudioManager.STREAM_MUSIC);
				player[0].setDataSource(assDes.getFileDescriptor(), assDes.getStartOffset(), assDes.getLength());
				player[0].prepare();
			}
			else if(id==0){
				player[0] = new MediaPlayer();
				String dataPath="";
				if(isSDCardData){
					dataPath=con.getExternalFilesDir(null).getAbsolutePath()+"/";
				}
				else{
					dataPath=con.getFileStreamPath("").getAbsolutePath()+"/";
				}
				FileInputStream fi=null;
				File file = new File(dataPath+filename);
				try {
					fi = new FileInputStream(file);
					player[0].setDataSource(fi.getFD());
					player[0].prepare();
				} catch (Exception e) {
					System.out.println(""+e);
				} finally {
					if (fi != null){
					    fi.close();
					}
				}
			}
			else{
				player[0] = MediaPlayer.create(act, id);
			}
			
		    
			setBGMVolume(bgmVolume);
			player[0].seekTo(seekPos);
			player[0].start();
			// loopOn 0 loops; any other value plays once.
			player[0].setLooping((loopOn==0));
			nowPlayingBGM=filename;
		}
		catch(Exception e){
			System.out.println(""+e);
		}
		
	}
	
	public void playBGMFadIn(String filename,int goFrame){
		stopBGM();
		if(goFrame>0){
			// The fade starts silent and rises to 100; with goFrame 0 the level stays at the full
			// value stopBGM set.
			volumeFadNow=0;
			setBGMVolumeVolume(100,goFrame);
		}
		if(!filename.equals(" ")){
			playBGMSuper(filename,0,0);
		}
	}
	
	public void stopBGMFadOut(int goFrame){
		if(goFrame>0){
			// Music keeps playing until frameProc's fade reaches 0 and stops it.
			setBGMVolumeVolume(0,goFrame);
		}
		else{
			stopBGM();
		}
	}
	
	public void stopBGM(){
		// Resets the fade to full so the next track does not start faded.
		setBGMVolumeVolume(100, 0);
		if(player[0]!=null){
			try{
				player[0].setOnCompletionListener(null);
				player[0].release();
				player[0]=null;
				nowPlayingBGM=null;
				reTryMusic=false;
			}
			catch(Exception e){
				
			}
		}
	}
	
	public int getBGMPosition(){
		if(player[0]!=null){
			return player[0].getCurrentPosition();
		}
		return 0;
	}
	
	public void playSound(String filename){
		try{
			// The slot about to be reused is released first, so a fifth sound cuts off the oldest.
			if(player[nowUseSound+1]!=null){
				player[nowUseSound+1].release();
				player[nowUseSound+1]=null;
			}
		}
		catch(Exception e){
			
		}
		try{
			int id=act.getResources().getIdentifier(filename, "drawable", act.getPackageName());
			player[nowUseSound+1] = MediaPlayer.create(act, id);
			player[nowUseSound+1].start();
			player[nowUseSound+1].setVolume(soundVolume/100f, soundVolume/100f);
			// Advances only after a successful start, cycling 0..3 for slots 1..4.
			nowUseSound++;
			if(nowUseSound>=SOUND_AP_MAX) nowUseSound=0;
		}
		catch(Exception e){
			
		}
	}
	
	public void stopAllSound(){
		for(int i=0;i<SOUND_AP_MAX;i++){
			if(player[i+1]!=null){
				try{
					player[i+1].release();
					player[i+1]=null;
				}
				catch(Exception e){
					
				}
			}
		}
	}
	
	public void initSE(int max){
		// Up to 10 streams at once; -1 in both arrays marks an effect not loaded or not yet
		// played.
		spool=new SoundPool(10,AudioManager.STREAM_MUSIC,0);
		seMaxNumber=max;
		seIDs=new int[seMaxNumber];
		ssID=new int[seMaxNumber];
		for(int i=0;i<seMaxNumber;i++){
			seIDs[i]=-1;
			ssID[i]=-1;
		}
	}
	
	public void loadSEs(String[] filename,int startNo,int loadCounts){
		int max=startNo+loadCounts;
		
		for(int i=startNo;i<max && i<seMaxNumber;i++){
			// Loaded slots are skipped, and loading stops at seMaxNumber even if loadCounts
			// reaches further.
			if(seIDs[i]<0){
				int id=act.getResources().getIdentifier(filename[i], "drawable", act.getPackageName());
				seIDs[i]=spool.load(act,id, 1);
			}
		}
	}
	
	public void loadSE(String filename,int number){
		if(seIDs[number]<0){
			int id=act.getResources().getIdentifier(filename, "drawable", act.getPackageName());
			seIDs[number]=spool.load(act,id, 1);
		}
	}
	
	public int playSE(int number){
		if(seIDs==null) return -1;
		// Only the newest stream ID per effect is kept, so stopSE stops just its latest play;
		// stopSEPlayer takes an ID returned here.
		ssID[number]=spool.play(seIDs[number], soundVolume/100f, soundVolume/100f, 0, 0, 1);
		return ssID[number];
	}
	
	public void stopSE(int number){
		if(seIDs==null||ssID[number]<0) return;
		spool.stop(ssID[number]);
	}
	
	public void stopSEPlayer(int pNumber){
		spool.stop(pNumber);
	}
	
	public void stopAllSE(){
		if(seIDs==null) return;
		for(int i=0;i<seMaxNumber;i++){
			spool.stop(ssID[i]);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(player[0]!=null){
			try{
				// Restarts BGM from the start; if that throws, frameProc retries.
				player[0].seekTo(0);
				player[0].start();
			}
			catch(Exception e){
				reTryMusic=true;
			}
			
		}
	}
	
}
