/*
 * Copies an address book between the plain AddressBookObject model and its protobuf form, person
 * by person and phone by phone. Optional values such as email and phone type are carried across
 * only when they are present, so both directions agree on what "unset" means.
 */
package hu.miraria.ilab.graphvis.objects;

import java.util.Vector;

import proto.AddressBookProtos;

public class AddressBookConverter {
  
  public static AddressBookProtos.AddressBook toProto(AddressBookObject ad){
    AddressBookProtos.AddressBook.Builder b = AddressBookProtos.AddressBook.newBuilder();
    // Every person must have a non-null name and phone vector, because both are read without a
    // check.
    for( AddressBookObject.Person p: ad.person){
      AddressBookProtos.Person.Builder pb = AddressBookProtos.Person.newBuilder();
      pb.setId(p.id);
      pb.setName(p.name);
      // Email is optional, so a null email leaves the protobuf field unset.
      if( null != p.email ) {
        pb.setEmail(p.email);
      }
      for (AddressBookObject.Person.PhoneNumber num : p.phone) {
        AddressBookProtos.Person.PhoneNumber.Builder nb = AddressBookProtos.Person.PhoneNumber.newBuilder().setNumber(num.number);
        // A phone with a null type is added with no type set, which mirrors numbers entered with
        // an unknown type.
        if( null != num.type ) {
          switch (num.type) {
          case MOBILE:
            nb.setType(AddressBookProtos.Person.PhoneType.MOBILE);
            break;
          case HOME:
            nb.setType(AddressBookProtos.Person.PhoneType.HOME);
            break;
          case WORK:
            nb.setType(AddressBookProtos.Person.PhoneType.WORK);
            break;
          default:
            break;
          }
        }
        pb.addPhone(nb);
      }
      b.addPerson(pb.build());
    }
    return b.build();
  }
  
  public static AddressBookObject fromProto(AddressBookProtos.AddressBook ad){
    AddressBookObject ao= new AddressBookObject();
    // New vectors are created here, so the returned object never shares a list with the message.
    ao.person=new Vector<AddressBookObject.Person>();
    for(AddressBookProtos.Person p: ad.getPersonList()){
      AddressBookObject.Person pn = new AddressBookObject.Person();
      pn.id= p.getId();
      pn.name= p.getName();
      // hasEmail is checked so that an absent email stays null instead of becoming the field's
      // default value.
      if( p.hasEmail() ) {
        pn.email = p.getEmail();      
      }
      pn.phone= new Vector<AddressBookObject.Person.PhoneNumber>();
      for (AddressBookProtos.Person.PhoneNumber num : p.getPhoneList() ) {
        AddressBookObject.Person.PhoneNumber nn= new AddressBookObject.Person.PhoneNumber();
        // Only the three known types are mapped; any other value leaves nn.type null.
        switch (num.getType()) {
        case MOBILE:
          nn.type= AddressBookObject.Person.PhoneType.MOBILE;
          break;
        case HOME:
          nn.type= AddressBookObject.Person.PhoneType.HOME;
          break;
        case WORK:
          nn.type= AddressBookObject.Person.PhoneType.WORK;
          break;
        default:
          break;
        }
        nn.number=num.getNumber();
        pn.phone.add(nn);
      }
      ao.person.add(pn);
    }
    return ao;
  }
}
