/*
 * Converts integer arrays and lists to and from the protobuf VectorInt message, and reads
 * VectorVectorInt into nested lists. Each read method counts the items it copies and prints one of
 * two fixed messages to standard error, depending on whether that count equals the message's
 * reported count.
 */
package hu.miraria.ilab.graphvis.objects;

import java.util.ArrayList;
import java.util.List;

import proto.VectorProtos;

public class VectorConverter{

	public static VectorProtos.VectorInt toProto(int[] list){
		VectorProtos.VectorInt.Builder vectorIntBuilder = VectorProtos.VectorInt.newBuilder();
		for(int j=0; j< list.length ; j++){
			vectorIntBuilder.addItem(list[j]);
		}
		return vectorIntBuilder.build();
	}

	public static VectorProtos.VectorInt toProto(List<Integer> list){
		VectorProtos.VectorInt.Builder vectorIntBuilder = VectorProtos.VectorInt.newBuilder();
		for(int j=0; j< list.size() ; j++){
			vectorIntBuilder.addItem(list.get(j));
		}
		return vectorIntBuilder.build();
	}

	/**
	 * The array is sized from the item count up front, then filled in list order.
	 */
	public static int[] fromProto(VectorProtos.VectorInt vectorInt){
		int i=0;
		int[] ret = new int[vectorInt.getItemCount()];
		for(Integer item : vectorInt.getItemList()){
			ret[i] = item;
			i++;
		}
		if(i==vectorInt.getItemCount())
			System.err.println("AAAAAAAAAAAA juhej egyenlo:"+i);
		else
			System.err.println("AAAAAAAAAAAA ))): NEM egyenlo");
		return ret;
	}

	public static ArrayList<Integer> listFromProto(VectorProtos.VectorInt vectorInt){
		int i=0;
		ArrayList<Integer> ret = new ArrayList<Integer>();
		for(Integer item : vectorInt.getItemList()){
			ret.add(item);
			i++;
		}
		if(i==vectorInt.getItemCount())
			System.err.println("AAAAAAAAAAAA juhej egyenlo:"+i);
		else
			System.err.println("AAAAAAAAAAAA ))): NEM egyenlo");
		return ret;
	}

	/**
	 * Each inner vector goes through listFromProto, so each one prints its own count message
	 * before the outer one.
	 */
	public static ArrayList<ArrayList<Integer>> listListFromProto(VectorProtos.VectorVectorInt vectorVectorInt){
		int i=0;
		ArrayList<ArrayList<Integer>> ret = new ArrayList<ArrayList<Integer>>();
		for(VectorProtos.VectorInt item : vectorVectorInt.getVectorIntList()){
			ret.add(listFromProto(item));
			i++;
		}
		if(i==vectorVectorInt.getVectorIntCount())
			System.err.println("AAAAAAAAAAAA juhej egyenlo:"+i);
		else
			System.err.println("AAAAAAAAAAAA ))): NEM egyenlo");
		return ret;
	}

}
