/*
 * Converts search entities, and vectors of them, to and from protobuf messages, with one Variant
 * message per feature slot. Each slot passes through the private Variant holder: toProto(Entity)
 * fills one from the entity's parallel arrays and hands it to toProto(Variant), while
 * fromProto(Entity) unpacks each message with fromProto(Variant) and rebuilds the arrays. Type
 * codes 0, 1 and 2 select string, integer and double handling in every switch. An empty string in
 * a value array marks an open interval end on the way out and is recreated on the way back.
 */
package hu.miraria.ilab.graphvis.objects;

import hu.miraria.ilab.graphvis.Entity;

import java.io.Serializable;
import java.util.Vector;

import proto.EntityProtos;

public class EntityConverter{

	/**
	 * Mutable mirror of the protobuf Variant. Which value fields matter depends on type and
	 * isInterval, and the integer fields stay null when no number was given.
	 */
	private static class Variant{
		int type;
		boolean isInterval;
		boolean isEmpty;
		Integer asInt;
		Double asDouble;
		String asString;

		boolean isFromMinusInf;
		boolean isToPlusInf;
		Integer asIntFrom;
		Double asDoubleFrom;
		String asStringFrom;

		Integer asIntTo;
		Double asDoubleTo;
		String asStringTo;
	}

	/**
	 * Copies the header first, then only the value fields that match type and isInterval. A null
	 * single string is sent as "", and null integers are skipped so their message field stays
	 * unset, which hasAsInt detects later. A type outside 0 to 2 sends only the header and the two
	 * flags.
	 */
	public static EntityProtos.Variant toProto(Variant variant){
		EntityProtos.Variant.Builder builder =  EntityProtos.Variant.newBuilder();
		builder.setType(variant.type);
		builder.setIsEmpty(variant.isEmpty);
		builder.setIsInterval(variant.isInterval);
		switch(variant.type){
			case 0://String
				if(!variant.isInterval){
					builder.setAsString((null == variant.asString ? "" : variant.asString));
				}
				else{
					builder.setAsStringTo(variant.asStringTo);
					builder.setAsStringFrom(variant.asStringFrom);
				}
				break;
			case 1://Intger
				if(!variant.isInterval){
					if(null != variant.asInt)
						builder.setAsInt(variant.asInt);
				}
				else{
					if(null != variant.asIntTo)
						builder.setAsIntTo(variant.asIntTo);
					if(null != variant.asIntFrom)
						builder.setAsIntFrom(variant.asIntFrom);
				}
				break;
			case 2://Double
				if(!variant.isInterval)
					builder.setAsDouble(variant.asDouble);
				else{
					builder.setAsDoubleTo(variant.asDoubleTo);
					builder.setAsDoubleFrom(variant.asDoubleFrom);
				}
				break;
		}
		builder.setIsFromMinusInf(variant.isFromMinusInf);
		builder.setIsToPlusInf(variant.isToPlusInf);

		return builder.build();
	}

	/**
	 * Strings and doubles copy all three value fields whatever isInterval says, so unset message
	 * fields come back as the protobuf defaults "" or 0.0. Integers copy only the fields the
	 * interval flag selects, and the others stay null.
	 */
	public static Variant fromProto(EntityProtos.Variant variant){
		Variant ret = new Variant();
		ret.type = variant.getType();
		ret.isEmpty = variant.getIsEmpty();
		ret.isInterval = variant.getIsInterval();
		switch(ret.type){
			case 0://String
				ret.asString = variant.getAsString();
				ret.asStringTo = variant.getAsStringTo();
				ret.asStringFrom = variant.getAsStringFrom();
				break;
			case 1://Intger
				if(!ret.isInterval){
					ret.asInt = variant.getAsInt();
				}
				else{
					ret.asIntTo = variant.getAsIntTo();
					ret.asIntFrom = variant.getAsIntFrom();
				}
				break;
			case 2://Double
				ret.asDouble = variant.getAsDouble();
				ret.asDoubleTo = variant.getAsDoubleTo();
				ret.asDoubleFrom = variant.getAsDoubleFrom();
				break;
		}
		ret.isFromMinusInf = variant.getIsFromMinusInf();
		ret.isToPlusInf = variant.getIsToPlusInf();

		return ret;
	}

	/**
	 * Walks feature slots in index order, so the message's value list lines up with the arrays.
	 * Example: an integer interval with featureValue "5" and featureValueEnd "" gives asIntFrom 5,
	 * asIntTo null and isToPlusInf true, so only the lower bound is sent.
	 */
	public static EntityProtos.Entity toProto(Entity entity){
		EntityProtos.Entity.Builder builder = EntityProtos.Entity.newBuilder();
		builder.setType(entity.type);
		builder.setId(entity.id);
		builder.setIsLabelling(entity.isLabelling);
		for(int i=0; i < entity.featureSet.length; i++){
			Variant variant = new Variant();
			variant.type = Entity.getFeatureType(entity.type, i);
			// Unset slots take the lower branch and are sent as a non-interval placeholder of zero
			// or an empty string.
			variant.isEmpty = !entity.featureSet[i];
			if(!variant.isEmpty){
				variant.isInterval = entity.featureSetEnd[i];
				if(entity.featureSetEnd[i]){
					// An empty string at either end stands for an open bound; single values keep
					// both flags false.
					variant.isFromMinusInf = entity.featureValue[i].equals("");
					variant.isToPlusInf = entity.featureValueEnd[i].equals("");
				}
				else{
					variant.isFromMinusInf = false;
					variant.isToPlusInf = false;
				}
				switch(variant.type){
					case 0://String
						if(!variant.isInterval)
							variant.asString = (String)entity.featureValue[i];
						else{
							variant.asStringFrom = (String)entity.featureValue[i]; 
							variant.asStringTo = (String)entity.featureValueEnd[i];
						}
						break;
					case 1://Intger
						if(!variant.isInterval){
							// Null or empty text leaves the integer null, so no number is sent.
							if(null != entity.featureValue[i] && !((String)entity.featureValue[i]).equals(""))
								variant.asInt = Integer.parseInt((String)entity.featureValue[i]);
						}
						else{
							if(null != entity.featureValue[i] && !((String)entity.featureValue[i]).equals(""))
								variant.asIntFrom = Integer.parseInt((String)entity.featureValue[i]);
							if(null != entity.featureValueEnd[i] && !((String)entity.featureValueEnd[i]).equals(""))
								variant.asIntTo = Integer.parseInt((String)entity.featureValueEnd[i]);
						}
						break;
					case 2://Double
						if(!variant.isInterval){
							// Double features are Double from the query form but String after
							// fromProto (a loaded scheme), so both are parsed from their text. An
							// open interval end ("") is sent as 0 with its flag set.
							variant.asDouble = Double.valueOf(entity.featureValue[i].toString());
						}
						else{
							variant.asDoubleFrom = variant.isFromMinusInf ? 0 : Double.valueOf(entity.featureValue[i].toString());
							variant.asDoubleTo = variant.isToPlusInf ? 0 : Double.valueOf(entity.featureValueEnd[i].toString());
						}
						break;
				}

			}
			else{
				variant.isInterval = false;
				variant.isFromMinusInf = false;
				variant.isToPlusInf = false;
				switch(variant.type){
					case 0://String
						variant.asString = "";
						break;
					case 1://Intger
						variant.asInt = 0;
						break;
					case 2://Double
								variant.asDouble = 0.0;
						break;
				}
			}
			builder.addValue(toProto(variant));
		}
		return builder.build();
	}

	/**
	 * Rebuilds four parallel arrays sized by the value count and filled in list order;
	 * featureValueEnd is set only for intervals and stays null elsewhere. Unset slots still get
	 * placeholder text: an empty integer slot returns with featureSet false and featureValue "0".
	 */
	public static Entity fromProto(EntityProtos.Entity entity){
		Entity realEntity = new Entity();
		realEntity.type = entity.getType();
		realEntity.id = entity.getId();
		realEntity.isLabelling = entity.getIsLabelling();
		int valSize = entity.getValueCount();

		realEntity.featureSet = new boolean[valSize];
		realEntity.featureSetEnd = new boolean[valSize];
		realEntity.featureValue = new Serializable[valSize];
		realEntity.featureValueEnd = new Serializable[valSize];
		int i = 0;
		for(EntityProtos.Variant item : entity.getValueList()){
			Variant variant = fromProto(item);
			realEntity.featureSet[i] = !variant.isEmpty;
			realEntity.featureSetEnd[i] = variant.isInterval;
			switch(variant.type){
				// Strings are stored as received, because an open end already arrives as "".
				case 0://String
					if(!variant.isInterval)
						realEntity.featureValue[i] = variant.asString;
					else{
						realEntity.featureValue[i] = variant.asStringFrom;
						realEntity.featureValueEnd[i] = variant.asStringTo;
					}
					break;
				case 1://Intger
					// Integers return as decimal strings, for example 42 gives "42". Unbounded
					// ends and an unset single value become "" again, mirroring toProto.
					if(!variant.isInterval)
						realEntity.featureValue[i] = item.hasAsInt() ? variant.asInt + "" : "";
					else{
						if(variant.isFromMinusInf)
							realEntity.featureValue[i] = "";
						else
							realEntity.featureValue[i] = variant.asIntFrom + "";
						if(variant.isToPlusInf)
							realEntity.featureValueEnd[i] = "";
						else
							realEntity.featureValueEnd[i] = variant.asIntTo + "";
					}
					break;
				case 2://Double
					// Doubles also return as strings, for example 2.5 gives "2.5", and unbounded
					// ends as "".
					if(!variant.isInterval)
						realEntity.featureValue[i] = variant.asDouble + "";
					else{
						realEntity.featureValue[i] = variant.isFromMinusInf ? "" : variant.asDoubleFrom + "";
						realEntity.featureValueEnd[i] = variant.isToPlusInf ? "" : variant.asDoubleTo + "";
					}
					break;
			}
			i++;
		}
		return realEntity;
	}

	/**
	 * Converts entities in iteration order, and fromProto below rebuilds them in message order.
	 */
	public static EntityProtos.VectorEntity toProto(Vector<Entity> v){
		EntityProtos.VectorEntity.Builder builder = EntityProtos.VectorEntity.newBuilder();
		for(Entity e : v){
			builder.addEntity(toProto(e));
		}
		return builder.build();
	}

	public static Vector<Entity> fromProto(EntityProtos.VectorEntity v){
		Vector<Entity> ret = new Vector<Entity>();
		for(EntityProtos.Entity e : v.getEntityList()){
			ret.add(fromProto(e));
		}
		return ret;
	}

}
