package com.zalmevel.emobile.common.util;

import java.net.InetAddress;
import java.util.Random;
import java.util.UUID;

/**
 * ID 生成器
 *
 */
public class IdUtils {
	/**
	 * Shared through getCount, which resets it to 0 once increments overflow into negatives.
	 */
	private static int counter = 0;
	
	private final static int IP_RANDOM_INT;
	private final static int JVM_RANDOM_INT; 
	private final static int LAST_RANDOM_INT ;
    
	static {
		long jvmTime = System.currentTimeMillis();
		int ip = 0;
		try {
			// If the local host cannot be resolved, the seed is 0 and every such host gets the
			// same IP part.
			ip = toInt(InetAddress.getLocalHost().getAddress());
		} catch (Exception e) {
			ip = 0;
		}
		Random ipRandom = new Random(ip);
		Random jvmRandom = new Random(jvmTime);
		Random lastRandom = new Random();
		//random1 100-899 3
		IP_RANDOM_INT = ipRandom.nextInt(800)+100;
		//random2 10-99 2
		JVM_RANDOM_INT = jvmRandom.nextInt(90)+10;
		//random3 0-9999 4
		LAST_RANDOM_INT = lastRandom.nextInt(10000);
	}
	

	
	private static int toInt(byte[] bytes) {
		int result = 0;
		for (int i = 0; i < 4; i++) {
			// Reads the first four address bytes, each shifted by 128 into 0..255.
			result = (result << 8) - Byte.MIN_VALUE + bytes[i];
		}
		return result;
	}
	
	private static synchronized int getCount() {
		if (counter < 0) {
			counter = 0;
		}
		return counter++;
	}
	
	/**
	 * 通过 JDK 工具生成32位 uuid
	 * @return
	 */
	public static String getUuidByJdk(){
		return getUuidByJdk(true);
	}
	/**
	 * 通过 JDK 工具生成 uuid
	 * @param is32bit 是否32位uuid
	 * @return
	 */
	public static String getUuidByJdk(boolean is32bit){
		//以e10开头时替换为em7
		String uuid = UUID.randomUUID().toString();
		// Output never starts with "e10"; it is 32 chars without dashes and 36 with them.
		if(uuid.startsWith("e10")){
			uuid = "em7" + uuid.substring(3);
		}
	    if(is32bit){
		    return uuid.replace("-", "");
	    }else{
	    	return uuid; 
	    }
	}
	
	public static String getAuthCode(){
		//以em7开头，后接当前时间
		String uuid = UUID.randomUUID().toString();
		String time = TimeUtils.getCurrentTimeString();
		
		time = time.replaceAll(" ", "");
		time = time.replaceAll(":", "");
		
		uuid = "em7" + uuid.substring(3)+time;
		// Dashes are stripped after the time is appended, so any dashes in the time string go too.
		return uuid.replaceAll("-", "");
	}
	/**
	 * 通过JDK UUID生成43位密钥
	 * @return
	 */
	public static String getSecret(){
		String str  =  getUuidByJdk(true)+getUuidByJdk(true);
		// Two 32-char ids joined give 64 chars; the first 43 are kept.
		return str.substring(0,43);
	}
		
	
	 /**
     * 生成19位数字ID
	 * @return
     */
	public static synchronized String getIdNumberOf19() {
			 long nanoSecond = System.nanoTime();
			 int count  =LAST_RANDOM_INT + getCount();
			 // 899×10^16 stays below Long.MAX_VALUE; any minus sign from a negative sum is
			 // dropped.
			 long id =  IP_RANDOM_INT* 10000000000000000L+nanoSecond*1000L+JVM_RANDOM_INT*10000+count;
			 return String.valueOf(id).replace("-", "");
    }
	
	
}
