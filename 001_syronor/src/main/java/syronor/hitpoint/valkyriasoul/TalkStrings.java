/*
 * Parses a text table: one ID byte, a 16-bit string count, one 4-byte offset per string, then the
 * string bytes, which are copied into datas. getString reads from a string's offset.
 */
package syronor.hitpoint.valkyriasoul;

import jp.co.cymevan.library.ytcustom.HpLib_GSystem;

public class TalkStrings {
	byte[]	datas;
	int		dataID;
	int[]	strPos;

	public int setData(byte[] buffer) {
		int i=0, pos=0;
		
		dataID = HpLib_GSystem.ConnectRead(buffer,pos,1);
		pos += 1;
		
		short stringNumber = (short)HpLib_GSystem.ConnectRead(buffer,pos,2);
		pos += 2;
		
		strPos = new int[stringNumber];
		for(i=0;i<stringNumber;i++){
			strPos[i] = HpLib_GSystem.ConnectRead(buffer,pos+i*4,4);
		}
		pos += 4*(stringNumber);
			
		int mojiDataSize = buffer.length - pos;
		
		datas = new byte[mojiDataSize];
		System.arraycopy(buffer,pos,datas,0,mojiDataSize);
		return dataID;
	}
	
	public String getString(int strID, int langnum) {
		String oneString;
		if(langnum!=0) {
			oneString =  HpLib_GSystem.ConnectReadStringRt(datas,strPos[strID]);
		} else {
			oneString =  HpLib_GSystem.ConnectReadStringRt(datas,strPos[strID]);
			// When langnum is 0, the string stored directly after the first one,
			// lastReadStringLength further on, is returned instead.
			oneString =  HpLib_GSystem.ConnectReadStringRt(datas,strPos[strID]+HpLib_GSystem.lastReadStringLength);
		}
		return oneString;
	}
	
}
