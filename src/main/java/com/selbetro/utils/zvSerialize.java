package com.selbetro.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Java serialization helpers. Both return null on failure instead of throwing, so callers must
 * check for null.
 */
public class zvSerialize{
  /**
   * Retourne un byte[] à partir d'un objet.
   */
  public static byte[] serializeObject(Object o)
  {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      // o and everything it references must be Serializable. Otherwise writeObject throws
      // NotSerializableException, an IOException, and null is returned.
      ObjectOutput out = new ObjectOutputStream(bos);
      out.writeObject(o);
      out.close();
    
          // Get the bytes of the serialized object
          return bos.toByteArray();
    }
    catch(IOException ioe)
    {
         Log.e("MyLogs", "error", ioe);
      
         return null;
    }
  }
  
  /**
   * Retourne un objet à la suite de la désérialisation de byte[].
   */
  public static Object deserializeObject(byte[] b)
  {
    try
    {
       // b must hold data written by an ObjectOutputStream, such as the output of serializeObject.
       // Other bytes raise an IOException and give null.
       ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
       Object object = in.readObject();
       in.close();
       
       return object;
    }
    catch(ClassNotFoundException cnfe)
    {
       Log.e("MyLogs", "class not found error", cnfe);
    
       return null;
    }
    catch(IOException ioe)
    {
       Log.e("MyLogs", "io error", ioe);
    
       return null;
    }
    
  }
}
