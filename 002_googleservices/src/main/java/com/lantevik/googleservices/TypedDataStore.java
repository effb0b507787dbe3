/*
 * Reads the whole file once, in the constructor, and then works only on the in-memory list: add()
 * and removeAll() touch nothing on disk until update() rewrites the file in full. Both directions
 * wrap I/O and class-lookup failures in IllegalStateException, but a record of the wrong type
 * throws ClassCastException instead.
 */
package com.lantevik.googleservices;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

// A persistent list of records of one type, kept in one file: the record count, then each
// record serialized. get() hands out the live record; update() writes the list back.
public class TypedDataStore {

	private File file;
	private Class type;
	private List items = new ArrayList();

	public TypedDataStore(Context context, File dir, String fileName, Class type) {
		this.file = new File(dir, fileName);
		this.type = type;
		// A missing file means an empty store; the file is first created by update().
		if( this.file.exists() ) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(this.file));
				try {
					for( int n = in.readInt(); n > 0; n-- ) {
						this.items.add(type.cast(in.readObject()));
					}
				} finally {
					in.close();
				}
			} catch( IOException | ClassNotFoundException e ) {
				throw new IllegalStateException("unreadable store " + fileName, e);
			}
		}
	}

	public int getCount() {
		return this.items.size();
	}

	public Object get(int index) {
		return this.items.get(index);
	}

	public String getItemInfo(int index) {
		// For example, index 2 of a store kept in ga_achievements.bin gives
		// "ga_achievements.bin#2".
		return this.file.getName() + "#" + index;
	}

	public void add(Object item) {
		this.items.add(this.type.cast(item));
	}

	public void removeAll() {
		this.items.clear();
	}

	public void update() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(this.file));
			try {
				// The count goes first because the constructor reads back exactly that many
				// objects.
				out.writeInt(this.items.size());
				for( Object item : this.items ) {
					out.writeObject(item);
				}
			} finally {
				out.close();
			}
		} catch( IOException e ) {
			throw new IllegalStateException("can't write store " + this.file.getName(), e);
		}
	}

}
