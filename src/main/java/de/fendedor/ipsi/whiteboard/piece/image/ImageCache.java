/*
 * Removes duplicate image bytes: one map goes from the content of a byte array to the ImageStuff
 * that first stored it, and another goes from that stuff's ID back to the bytes. storeRoot fills
 * both maps, getRoot looks up by content and getRootData looks up by ID.
 */
package de.fendedor.ipsi.whiteboard.piece.image;

import java.util.Arrays;
import java.util.HashMap;

public class ImageCache {
	private HashMap imageDataToStuffMap=new HashMap();
	private HashMap idToImageDataMap=new HashMap();

	public ImageCache() {
		
	}
	
	public ImageStuff getRoot(byte[] imageData) {
		return (ImageStuff) imageDataToStuffMap.get(new DataKey(imageData));
	}
	
	public void storeRoot(byte[] imageData, ImageStuff stuff) {
		imageDataToStuffMap.put(new DataKey(imageData), stuff);
		idToImageDataMap.put(stuff.getID(), imageData);
	}
	
	public byte[] getRootData(String id) {
		return (byte[]) idToImageDataMap.get(id);
	}
	/**
	 * Wraps an array so the map compares keys by content through Arrays.equals rather than by
	 * array identity.
	 */
	private static class DataKey {
		private byte[] data;
		private int hashCode;
		
		public DataKey(byte[] data) {
			this.data=data;
			computeHashCode();
		}
		
		public boolean equals(Object obj) {
			if (!(obj instanceof DataKey))
				return false;
			
			DataKey key=(DataKey) obj;
			
			return Arrays.equals(data, key.data);
		}
		
		public int hashCode() {
			return hashCode;
		}
		
		/**
		 * Uses the length plus at most the first 10 bytes, so equal arrays always hash alike; for
		 * {1,2} the hash is 2, then 2*256+1=513, then 513*256+2=131330.
		 */
		private void computeHashCode() {
			int length=data.length;
			int count=Math.min(length, 10);
			hashCode=length; 
			for(int i=0; i <count; i++) {
				hashCode=hashCode * 256+data[i];
			}	
		}	
	}
}
