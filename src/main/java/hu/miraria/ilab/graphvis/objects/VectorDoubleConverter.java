/*
 * Converts lists of doubles, which SchemeConverter uses for x and y coordinates, to and from the
 * protobuf VectorDouble message. Element order is kept, and each element is unboxed on the way out
 * and boxed again on the way back.
 */
package hu.miraria.ilab.graphvis.objects;

import java.util.ArrayList;
import java.util.List;

import proto.VectorProtos;

public class VectorDoubleConverter{

	public static VectorProtos.VectorDouble toProto(List<Double> list){
		VectorProtos.VectorDouble.Builder b = VectorProtos.VectorDouble.newBuilder();
		for(int j=0; j < list.size(); j++){
			b.addItem(list.get(j));
		}
		return b.build();
	}

	public static ArrayList<Double> listFromProto(VectorProtos.VectorDouble vd){
		ArrayList<Double> ret = new ArrayList<Double>();
		for(double d : vd.getItemList()){
			ret.add(d);
		}
		return ret;
	}

}
