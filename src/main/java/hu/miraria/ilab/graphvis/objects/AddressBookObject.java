package hu.miraria.ilab.graphvis.objects;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Mutable mirror of the address book proto. print and toProto expect person and each phone vector
 * to be non-null.
 */
public class AddressBookObject {
  public Vector<Person> person;
  
  static public class Person {
    public String name;
    public int id;
    public String email;
    public enum PhoneType {
      MOBILE,
      HOME,
      WORK,
    }
    static public class PhoneNumber {
      public String number;
      public PhoneType type;
    }
    public Vector<PhoneNumber> phone;
  }
  
  /**
   * Writes to stdout. A null email is skipped, and a number with a null type is printed without a
   * label.
   */
  public void print(){
    for(Person p: person){
      System.out.println("Person ID: "+p.id);
      System.out.println("  Name: "+p.name);
      if (null != p.email) {
        System.out.println("  E-mail address: "+p.email);
      }
      
      for (Person.PhoneNumber pn : p.phone) {
        // Numbers entered with an unknown type have no type set
        if (null != pn.type) {
          switch (pn.type) {
          case MOBILE:
            System.out.print("  Mobile phone #: ");
            break;
          case HOME:
            System.out.print("  Home phone #: ");
            break;
          case WORK:
            System.out.print("  Work phone #: ");
            break;
          default:
            break;
          }
        }
        System.out.println(pn.number);
      }
    }
  }
  
  /**
   * Reads exactly one person from standard input; the book stays empty when no Person comes back.
   */
  public static AddressBookObject getAddressBook() {
    AddressBookObject  ao= new AddressBookObject();
    ao.person= new Vector<Person>();
    Person p= PromptForAddress(new BufferedReader(new InputStreamReader(System.in)), System.out);
    if (null != p) ao.person.add(p);
    return ao;
  }
  
  // This function fills in a Person message based on user input.
  public static Person PromptForAddress(final BufferedReader stdin,
      final PrintStream stdout) {
    
    Person person = new Person();
    
    // Any exception, such as a non-numeric ID or end of input making readLine return null, is only
    // printed. A failure before the phone loop leaves name or phone null, and then null is returned
    // instead of the partly filled Person; one in the loop keeps the numbers read so far.
    try {
      stdout.print("Enter person ID: ");
      person.id = Integer.valueOf(stdin.readLine());
      
      stdout.print("Enter name: ");
      person.name = stdin.readLine();
      
      stdout.print("Enter email address (blank for none): ");
      String email = stdin.readLine();
      // A blank line leaves email null, which the converter then omits.
      if (email.length() > 0) {
        person.email = email;
      }
      person.phone = new Vector<Person.PhoneNumber>();
      while (true) {
        stdout.print("Enter a phone number (or leave blank to finish): ");
        String number = stdin.readLine();
        if (number.length() == 0) {
          break;
        }
        
        Person.PhoneNumber phone= new Person.PhoneNumber();
        phone.number=number;
        stdout.print("Is this a mobile, home, or work phone? ");
        String type = stdin.readLine();
        // Matching is exact and case-sensitive. Any other answer leaves type null, which print and
        // toProto treat as untyped.
        if (type.equals("mobile")) {
          phone.type=Person.PhoneType.MOBILE;
        } else if(type.equals("home")) {
          phone.type=Person.PhoneType.HOME;
        } else if (type.equals("work")){
          phone.type=Person.PhoneType.WORK;
        } else {
          stdout.println("Unknown phone type.  Using default.");
        }
        person.phone.add(phone);
      }
    }catch (Exception e) {
      System.err.println("Protobuff parsing error");
      e.printStackTrace();
      if (null == person.phone) return null;
    }
    return person;
    
  }
}
