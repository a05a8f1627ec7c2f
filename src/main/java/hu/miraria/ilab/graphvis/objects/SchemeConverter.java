/*
 * Saves and loads a search scheme as one SchemeSearchRequest protobuf file. The file holds the
 * advanced query list, a list of type codes, and the graph state's node ids with their x and y
 * coordinates, each in its own field. save builds the message through this class's toProto and the
 * vector converters, and load parses the file and reverses each step into a Scheme.
 */
package hu.miraria.ilab.graphvis.objects;

import hu.miraria.ilab.graphvis.GraphState;
import hu.miraria.ilab.graphvis.advancedsearch.AdvancedSearch;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import proto.AdvancedSearchProtos;

public class SchemeConverter{

	/**
	 * Each query converts itself, and list order is kept.
	 */
	public static AdvancedSearchProtos.AdvancedQueryList toProto(List<AdvancedSearch> list){
		AdvancedSearchProtos.AdvancedQueryList.Builder builder = AdvancedSearchProtos.AdvancedQueryList.newBuilder();
		
		for (AdvancedSearch question : list) {
			builder.addAdvancedQuery(question.toProto());
		}

		return builder.build();
	}

	/**
	 * Each message becomes a new AdvancedSearch through its message constructor, in file order.
	 */
	public static ArrayList<AdvancedSearch> fromProto(AdvancedSearchProtos.AdvancedQueryList aql){
		ArrayList<AdvancedSearch> ret = new ArrayList<AdvancedSearch>();

		for (AdvancedSearchProtos.AdvancedQuery advancedQuery : aql.getAdvancedQueryList()) {
			ret.add(new AdvancedSearch(advancedQuery));
		}

		return ret;
	}

	/**
	 * Write errors are printed to standard error and not passed on, so the caller cannot tell that
	 * the file was not written.
	 */
	public static void save(List<AdvancedSearch> list, List<Integer> typeList, GraphState graphState, String fileName){
		AdvancedSearchProtos.SchemeSearchRequest.Builder ssrB = AdvancedSearchProtos.SchemeSearchRequest.newBuilder();
		ssrB.setList(toProto(list));
		ssrB.setType(VectorConverter.toProto(typeList));
		ssrB.setId(VectorConverter.toProto(graphState.getIdList()));
		ssrB.setX(VectorDoubleConverter.toProto(graphState.getXCoordList()));
		ssrB.setY(VectorDoubleConverter.toProto(graphState.getYCoordList()));
		try(FileOutputStream fos = new FileOutputStream(fileName)){
			ssrB.build().writeTo(fos);
		}
		catch(Exception e){
			System.err.println("SchemeConverter.save error");
			e.printStackTrace();
		}
	}

	/**
	 * Plain result holder filled by load, whose graph state is built from the stored ids and
	 * coordinate lists.
	 */
	public static class Scheme{
		public List<AdvancedSearch> advancedSearchList;
		public List<Integer> typeList;
		public GraphState graphState;
	}

	public static Scheme load(String fileName){
		AdvancedSearchProtos.SchemeSearchRequest ssr = null;
		// A read error is printed and thrown on with the file name, so nothing is loaded.
		try(FileInputStream fis = new FileInputStream(fileName)){
			ssr = AdvancedSearchProtos.SchemeSearchRequest.parseFrom(fis);
		}
		catch(Exception e){
			System.err.println("SchemeConverter.load error");
			e.printStackTrace();
			throw new RuntimeException("SchemeConverter.load error: "+fileName, e);
		}
		Scheme ret = new Scheme();
		ret.advancedSearchList = fromProto(ssr.getList());
		ret.typeList = VectorConverter.listFromProto(ssr.getType());
		ret.graphState = new GraphState(VectorConverter.listFromProto(ssr.getId()) ,
				VectorDoubleConverter.listFromProto(ssr.getX()),
				VectorDoubleConverter.listFromProto(ssr.getY()));
		return ret;
	}

}
