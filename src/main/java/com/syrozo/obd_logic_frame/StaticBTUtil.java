/*
 * Helpers for Bluetooth pairing that call BluetoothDevice pairing methods, either directly or by
 * looking them up by name through reflection on the supplied class. pair chains setPin and
 * createBond depending on the current bond state. The other helpers each wrap one call and mostly
 * turn failures into a false result. printAllInform lists the public methods and fields of a class
 * to the log.
 */
package com.syrozo.obd_logic_frame;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticBTUtil {

    public static boolean createBond(Class<?> btClass,BluetoothDevice btDevice)throws Exception 
    {
        // getMethod finds only public methods, including inherited ones. Any lookup or invocation
        // failure propagates to the caller.
        Method createBondMethod = btClass.getMethod("createBond"); 				
        Boolean returnValue2 = (Boolean) createBondMethod.invoke(btDevice);    	 		
        Log.e("BTCreateBond", returnValue2+""); 				
        return returnValue2.booleanValue(); 			
    } 	 	
    /** * 与设备解除配对关系 */ 	
    public static boolean removeBond(Class<?> btClass,BluetoothDevice btDevice)throws Exception 
    { 		
        // Unlike createBond, the result is not logged.
        Method removeBondMethod = btClass.getMethod("removeBond"); 		
        Boolean returnValue2 = (Boolean) removeBondMethod.invoke(btDevice);
        return returnValue2.booleanValue(); 	
    } 	
    /** * 与设备配对 */ 	
    static public boolean pair(BluetoothDevice btDevice,String strPsw) { 		
        boolean result = true; 		
        // When the device is not yet bonded, the PIN is set before bonding starts. setPin catches
        // its own errors, so only a createBond failure reaches the catch and makes the result
        // false.
        if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
            try { 			
                setPin(btDevice.getClass(), btDevice, strPsw); //手机和蓝牙采集器配对 			
                createBond(btDevice.getClass(), btDevice); 			
            } catch (Exception e) { 				
                e.printStackTrace();			
                result = false; 			
            } 		
        } 		
        else {		
            // When the device is already bonded, bonding is requested both before and after
            // setting the PIN. Failures here are only printed, so the method still returns true.
            // The return values of setPin and createBond are ignored in both branches.
            try {			
                createBond(btDevice.getClass(),btDevice);				
                setPin(btDevice.getClass(), btDevice, strPsw);				
                createBond(btDevice.getClass(),btDevice);			
            } 			
            catch (Exception e) {				
                e.printStackTrace();			
            } 	 		
        } 		
        return result; 	
    } 	 	
    //设置蓝牙设备PIN 	
    static public boolean setPin(Class<?> btClass,BluetoothDevice btDevice,String str)
    { 		
        // Both the direct call and the reflective fallback assign result.
        Boolean result = false; 		
        try { 			
            //自动配对设置PIN值 			
            try {
                // The PIN is passed as the string's bytes in the platform default charset.
                result = btDevice.setPin(str.getBytes()); 								
            } catch (Exception e) {
                e.printStackTrace();
                // getDeclaredMethod searches only btClass itself, not its superclasses, so btClass
                // must be the class that declares setPin.
                Method setPinMethod = btClass.getDeclaredMethod("setPin",new Class[]{byte[].class}); 
                result = (Boolean) setPinMethod.invoke(btDevice,new Object[]{str.getBytes()}); 
            }
            Log.e("BTSetPin", result+"");			
        } 		
        catch (SecurityException e) { 			
            e.printStackTrace();		
        } catch (IllegalArgumentException e) { 			
            e.printStackTrace();		
        } catch (Exception e) { 			
            e.printStackTrace(); 		
        } 		
        // Stays false when both attempts throw.
        return result; 	
    }
    static public boolean cancelPairingUserInput(Class<?> btClass,BluetoothDevice btDevice)
    { 		
        boolean result = false; 		
        try { 			
            // Any failure in lookup or invocation yields false.
            Method cancelPairingUserInputMethod = btClass.getMethod("cancelPairingUserInput"); 			
            Boolean returnValue2 = (Boolean) cancelPairingUserInputMethod.invoke(btDevice); 		
            result = returnValue2.booleanValue(); 		
        } catch (Exception e) { 			
            e.printStackTrace();		
        } 		
        return result; 	
    }
    static public boolean cancelBondProcess(Class<?> btClass,BluetoothDevice btDevice)
    { 		
        boolean result = false; 		
        try { 		
            // Follows the same pattern as cancelPairingUserInput, with failures reported as false.
            Method cancelBondProcessMethod = btClass.getMethod("cancelBondProcess"); 			
            Boolean returnValue2 = (Boolean) cancelBondProcessMethod.invoke(btDevice);		
            result = returnValue2.booleanValue(); 		
        } catch (Exception e) { 			
            e.printStackTrace();		
        } 		
        return result; 	
    }
    static public boolean setPairingConfirmation(Class<?> btClass,BluetoothDevice btDevice,boolean paircontirm)
    { 		
        Boolean result = false; 		
        try { 				
            try {
                result = btDevice.setPairingConfirmation(paircontirm); 		
            } catch (Exception e) {
                // fall back to reflection when the direct call is not allowed
                Method setPairingConfirmationMethod = btClass.getDeclaredMethod("setPairingConfirmation",boolean.class); 	
                result = (Boolean)setPairingConfirmationMethod.invoke(btDevice,paircontirm);
            }
            // Logged only when one of the two calls returned without throwing.
            Log.e("setPairingConfirmation", result+"");		
        } catch (SecurityException e) { 			
            e.printStackTrace();		
        } catch (IllegalArgumentException e) { 			
            e.printStackTrace();		
        } catch (Exception e) { 			
            e.printStackTrace();		
        } 		
        return result; 	
    }
    static public void printAllInform(Class<?> clsShow) { 		
        try { 			
            // 取得所有方法 			
            Method[] hideMethod = clsShow.getMethods(); 			
            int i = 0; 			
            for (; i < hideMethod.length; i++) { 				
                Log.e("method name", hideMethod[i].getName() + ";and the i is:" + i); 			
            } 			
            // 取得所有常量 			
            Field[] allFields = clsShow.getFields(); 			
            for (i = 0; i < allFields.length; i++) { 			
                Log.e("Field name", allFields[i].getName()); 			
            } 		
        } catch (SecurityException e) { 			
            e.printStackTrace();		
        } catch (IllegalArgumentException e) { 			
            e.printStackTrace();		
        } catch (Exception e) { 			
            e.printStackTrace();		
        } 	
    }
}
