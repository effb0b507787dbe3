/*
 * Keeps up to 128 draw entries sorted by ascending y, each with an id and a kind, and remembers
 * the previous frame's list. reset snapshots the current list and empties it. setLastData restores
 * that snapshot once and then blocks entry until the next reset.
 */
package syronor.hitpoint.valkyriasoul;

public class GDispPriority {

	public static final int dispMax = 128;
	public int dispNumber;
	public short[] dispID;
	public byte[] dispKind;
	public float[] dispY;

	public boolean[] disped;

	public boolean isSetLastData;
	public int lastdispNumber;
	public short[] lastdispID;
	public byte[] lastdispKind;
	public float[] lastdispY;

	public GDispPriority() {
		dispID = new short[dispMax];
		dispKind = new byte[dispMax];
		dispY = new float[dispMax];
		disped = new boolean[dispMax];

		lastdispID = new short[dispMax];
		lastdispKind = new byte[dispMax];
		lastdispY = new float[dispMax];
	}

	public void reset() {
		backup();
		dispNumber = 0;
		isSetLastData = false;
		for (int i = 0; i < disped.length; i++) {
			disped[i] = false;
		}
	}

	private void backup() {
		lastdispNumber = dispNumber;
		for (int i = 0; i < dispNumber; i++) {
			lastdispID[i] = dispID[i];
			lastdispKind[i] = dispKind[i];
			lastdispY[i] = dispY[i];
		}
	}

	public void setLastData() {
		// \u518D\u5EA6\u529F\u30D7\u30E9\u30A4\u30AA\u30EA\u30C6\u30A3\u3092\u8A2D\u5B9A\u3059\u308B\u3002
		if (!isSetLastData) {
			for (int i = 0; i < disped.length; i++) {
				disped[i] = false;
			}
			dispNumber = lastdispNumber;
			for (int i = 0; i < lastdispNumber; i++) {
				dispID[i] = lastdispID[i];
				dispKind[i] = lastdispKind[i];
				dispY[i] = lastdispY[i];
			}
			isSetLastData = true;
		}
	}

	/**
	 * Insertion step: the first entry with y at or above entryY is shifted down with everything
	 * after it, so ties go before older entries. dispY {10, 30} plus 20 becomes {10, 20, 30}.
	 * Entries beyond 128 are dropped.
	 */
	public void entry(final int entryY, final int entryPri, final int kind) {
		if (!isSetLastData) {
			if (dispNumber < dispMax) {
				int j;
				for (j = 0; j < dispNumber; j++) {

					// y\u5EA7\u6A19\u304C\u81EA\u5206\u3088\u308A\u5170\u82E5
					if (entryY <= dispY[j]) {
						// \u4E0B\u306E\u50D9\u306E\u30B9\u30AF\u30ED\u30FC\u30EB\u3002
						for (int k = dispNumber; k > j; k--) {
							dispKind[k] = dispKind[k - 1];
							dispID[k] = dispID[k - 1];
							dispY[k] = dispY[k - 1];
						}
						dispKind[j] = (byte) kind;
						dispID[j] = (short) entryPri;
						dispY[j] = (short) entryY;
						break; // \u30B9\u30AF\u30ED\u30FC\u30EB\u7D42\u4E86
					}
				}

				// No entry with a larger or equal y was found, so the new one goes at the end.
				if (j == dispNumber) { // \u8DB3\u5143\u307E\u3067\u8457\u3057\u304F\u9032\u3093\u3060
					dispKind[j] = (byte) kind;
					dispID[j] = (short) entryPri;
					dispY[j] = (short) entryY;
				}
				dispNumber++;
			}
		}
	}
}
