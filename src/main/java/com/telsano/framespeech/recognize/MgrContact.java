/*
 * Keeps a cached list of contacts for name lookups. init, once per context, starts
 * ReadContactThread, which posts its list as message 0 to the static handler. The handler stores
 * that list in the singleton's contacts field. Until that message is handled, and after uninit,
 * contacts is null and every lookup returns null.
 */
package com.telsano.framespeech.recognize;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class MgrContact {
    public List<ContactInfo> contacts=null;
    public Context context;
    /**
     * Bound to the Looper of the thread that first calls instance(), so contacts is assigned on
     * that thread.
     */
    public MyMsgHandler handler=new MyMsgHandler();
    public static final String[] PROJECTION = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };
    public static MgrContact sInstance;

    public static MgrContact instance() {
        if (null == sInstance) {
            sInstance = new MgrContact();
        }
        return sInstance;
    }
    public class ReadContactThread extends Thread
    {
        @Override
        public void run() {
            super.run();
            // Gives this worker its own Looper, though loop() is not run; the message still goes
            // to the outer handler's Looper.
            Looper.prepare();
            List<ContactInfo> contactTem=new ArrayList<ContactInfo>();
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj=contactTem;
            msg.sendToTarget();

        }
    }
    public static class ContactInfo
    {
        public String number;
        public String name;
    }

    public static class MyMsgHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    MgrContact.instance().contacts=(List<ContactInfo>)msg.obj;
                    break;
            }
        }
    }
    public void  init(Context context){
        if (null == this.context) {
            this.context=context;
            new ReadContactThread().start();
        }
    }
    public void uninit(){
        if (context != null) {
            context=null;
            contacts=null;
        }

    }
    /**
     * Substring match, unlike the exact match in getContactListByName; returns an empty list when
     * contacts are loaded but none match.
     */
    public List<ContactInfo> getAlikeContactListByName(String name)
    {
        if (contacts == null) {
            return null;
        }
        List<ContactInfo> contactList=new ArrayList<>();
        for (ContactInfo con:contacts)
        {
            if (con.name.contains(name))
                contactList.add(con);

        }
        return contactList;
    }

    /**
     * Returns the first exact match in cache order, or null when nothing is loaded or nothing
     * matches.
     */
    public ContactInfo getContactByName(String name)
    {
        List<ContactInfo> contactList=this.getContactListByName(name);
        if (contactList == null || contactList.size() == 0)
            return null;
        return contactList.get(0);
    }
    /**
     * Numbers keep cache order, so two contacts with the same name give a two-element array.
     */
    public String[] getContactByNames(String name)
    {
        List<ContactInfo> contactList=this.getContactListByName(name);
        if (contactList == null || contactList.size() == 0) {
            return null;
        }
        String[] numbers=new String[contactList.size()];
        int i=0;
        for (ContactInfo con:contactList)
        {
            numbers[i++]=con.number;
        }
        return numbers;
    }
    public List<ContactInfo> getContactListByName(String name)
    {
        if (contacts == null) {
            return null;
        }
        List<ContactInfo> contactList=new ArrayList<>();
        for (ContactInfo con:contacts)
        {
            // Exact, case-sensitive comparison.
            if (con.name.equals(name))
                contactList.add(con);

        }
        return contactList;
    }
}
