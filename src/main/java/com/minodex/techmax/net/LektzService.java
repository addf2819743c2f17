/*
 * Builds SOAP 1.1 requests for a remote book service and returns each raw string reply to the
 * caller. Every public call method wraps its arguments in a SoapObject named by one of the
 * METHOD_NAME fields, often adding the device MAC from AELUtil. It then hands that object, with
 * the matching SOAP action and URL_Lektz, to generalSoapProcess, which makes one synchronous HTTP
 * call. The only state shared between calls is mContext, which is read for the MAC address. No
 * method parses the reply or throws: any failure ends as a null return, so callers must check for
 * null.
 */
package com.minodex.techmax.net;

import android.content.Context;
import android.util.Log;

import com.minodex.techmax.util.AELUtil;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class LektzService {

	Context mContext;
	/**
	 * The SOAP action fields below are built from this field at construction, in declaration
	 * order, so it must stay declared above them; changing it after construction does not update
	 * them.
	 */
	public String NAMESPACE_Lektz = "http://bookstore.example/app/webroot/api_pub/Index.php";
	/**
	 * Each action is the namespace plus "/" plus the method name, e.g. login_new gives
	 * NAMESPACE_Lektz + "/login_new", and pairs with the METHOD_NAME field used for the request
	 * body.
	 */
	public String SOAP_ACTION_LOGIN_Lektz = NAMESPACE_Lektz + "/login_new";
	public String SOAP_ACTION_ACTIVATION_Lektz = NAMESPACE_Lektz + "/redeem";
	public String SOAP_ACTION_CONFIRM = NAMESPACE_Lektz + "/confirm";
	public String SOAP_ACTION_DOWNLOAD = NAMESPACE_Lektz + "/download";
	public String SOAP_ACTION_DOWNLOAD_STATUS = NAMESPACE_Lektz+ "/downloadStatus";
	public String SOAP_ACTION_LOGOUT_STATUS = NAMESPACE_Lektz+ "/logout";
	public String SOAP_ACTION_SERVER_TIME=NAMESPACE_Lektz+"/getServerTime";
	public String SOAP_ACTION_BOOK_UPDATE=NAMESPACE_Lektz+"/getBookUpdate_ver2";
	public String SOAP_ACTION_UPDATE_BOOKS=NAMESPACE_Lektz+"/updateBooks";
	public String SOAP_ACTION_UPDATE_BOOKS_MCQ=NAMESPACE_Lektz+"/updateMcqs_Assesment";
	public String SOAP_ACTION_FORGET_PASSWORD=NAMESPACE_Lektz+"/forgetPassword";
	public String SOAP_ACTION_BOOK_UPDATE_INDIVIDUAL=NAMESPACE_Lektz+"/getBookUpdate_Individual";
	public String SOAP_ACTION_METHOD_NAME_REGISTER = NAMESPACE_Lektz + "/registerNew";

	
	// The requests carry email and password, so the server is reached over HTTPS; the system
	// property bookstore.url points the app at another server, e.g. one on this machine
	public String URL_Lektz = System.getProperty("bookstore.url", "https://bookstore.example/app/webroot/api_pub/Index.php");
	/**
	 * A method name becomes the element name of the SOAP request body; each one pairs with the
	 * SOAP_ACTION field ending in the same word.
	 */
	public String METHOD_NAME_LOGIN_Lektz = "login_new";
	public String METHOD_NAME_REGISTER = "registerNew";
	public String METHOD_NAME_ACTIVATION = "redeem";
	public String METHOD_NAME_CONFIRM = "confirm";
	public String METHOD_NAME_DOWNLOAD ="download";
	public  String METHOD_NAME_DOWNLOAD_STATUS="downloadStatus";
	public  String METHOD_NAME_LOGOUT_STATUS="logout";
	public String METHOD_NAME_SERVER_TIME="getServerTime";
	public  String METHOD_NAME_BOOK_UPDATE="getBookUpdate_ver2";
	public String METHOD_NAME_CategoryBooks="CategoryBooks";
	public String SOAP_ACTION_METHOD_NAME_CategoryBooks=NAMESPACE_Lektz+METHOD_NAME_CategoryBooks;
	public String METHOD_NAME_UPDATE_BOOKS="updateBooks";
	public String METHOD_NAME_UPDATE_BOOKS_MCQ="updateMcqs_Assesment";
	public String METHOD_NAME_FORGET_PASSWORD="forgetPassword";
	public String METHOD_NAME_BOOK_UPDATE_INDIVIDUAL="getBookUpdate_Individual";
	public String METHOD_NAME_BOOK_DETAILS="bookDetails";
	public String METHOD_NAME_DATA_SYNC="dataSync";
	public String METHOD_NAME_GET_DATA_SYNC="getDataSync";
	public String METHOD_NAME_DOWNLOAD_SYNC="downloadSync";


	/**
	 * The context is kept only to read the MAC address through AELUtil.getMacAddress.
	 */
	public LektzService(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Sends email, password, provider type and device MAC to login_new and returns the reply as
	 * given, or null when the call fails or the reply is not a string.
	 */
	public String loginServicesApiCall_Lektz(final String userName,
			final String password,final String providertype) {
		String strRes = null;
		
		
		try {
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,
					METHOD_NAME_LOGIN_Lektz);

			requestObj.addProperty("email", userName);
			requestObj.addProperty("password", password);
			requestObj.addProperty("type", providertype);
			requestObj.addProperty("mac_id", AELUtil.getMacAddress(mContext));
			
			Log.i("MAC_ID",AELUtil.getMacAddress(mContext));

			String objResult = generalSoapProcess(requestObj,
					SOAP_ACTION_LOGIN_Lektz, URL_Lektz);
			// When generalSoapProcess returns null, toString throws NullPointerException, which
			// the catch below takes, so strRes stays null; the other call methods rely on the same
			// path.
			strRes = objResult.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * Unlike the other calls, this one takes a Context parameter that shadows mContext, so the MAC
	 * comes from the caller's context; provider is always sent empty.
	 */
	public String registerService(String email,final String pwd,String contactno,String firstName,String lastName,Context mContext) {
		String strRes = null;
		try {
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz, METHOD_NAME_REGISTER);
			requestObj.addProperty("email", email);
			requestObj.addProperty("password", pwd);
			requestObj.addProperty("mobileno", contactno);
			requestObj.addProperty("provider", "");
			requestObj.addProperty("mac_id", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("first_name", firstName);
			requestObj.addProperty("last_name", lastName);
			String objResult = generalSoapProcess(requestObj,SOAP_ACTION_METHOD_NAME_REGISTER, URL_Lektz);
			// A null reply makes toString throw, and the empty catch then returns null without
			// printing anything.
			strRes = objResult.toString();
		} catch (Exception e) {
			
		}
		return strRes;
	}



	/**
	 * Shared transport for every call: it wraps the request in a SOAP 1.1 envelope, posts it to
	 * url with soap_Action, and returns the response cast to String. Every exception is caught and
	 * printed, so the result is null on any failure.
	 */
	private String generalSoapProcess(final SoapObject soap_Request,
			final String soap_Action, final String url) {

		// Only the method name is logged, the request may carry a password
		Log.d("soap_Request ", "soap_Request : " + soap_Request.getName() + "");

		String soap_Result = null;
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Switches ksoap2 to its .NET-style handling of the body's namespaces.
		envelope.dotNet = true;

		Log.i("RatThe Soap Request login", "" + soap_Request.getName());

		envelope.setOutputSoapObject(soap_Request);
		// The timeout is in milliseconds: 120 * 1000 = 120000 ms, two minutes, after which the
		// call fails with an exception and null is returned.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,
				120 * 1000);

		try {
			// The call blocks the calling thread until a reply or the timeout; on Android a call
			// from the main thread fails with NetworkOnMainThreadException, which is caught here
			// and gives null.
			androidHttpTransport.call(soap_Action, envelope);
			// getResponse returns the first value of the reply body; if that is a complex object,
			// the cast throws ClassCastException, which the last catch takes, leaving null.
			soap_Result = (String) (envelope.getResponse());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		Log.d("soap_action", "soap_Action : " + soap_Action + "");
		Log.d("soap_Result", "soap_Result : " + soap_Action + " -- "
				+ soap_Result + "");

		return soap_Result;
	}

	/**
	 * The only argument is sent as user_id; the SOAP action is built inline as namespace + "/" +
	 * method, the same form as the SOAP_ACTION fields.
	 */
	public String bookDetailsServicesApiCall(int id) {
		String strRes = null;
		try {
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_BOOK_DETAILS);
			requestObj.addProperty("user_id", id);
			String objResult = generalSoapProcess(requestObj,NAMESPACE_Lektz+"/"+METHOD_NAME_BOOK_DETAILS, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;

	}
	/**
	 * Sends fixed filters: empty catId, univId, storeId and search, page "1" and limit "1000", so
	 * one request asks for the first page of up to 1000 entries; id goes as text under userId.
	 */
	public String categoryBooksApiCall(int id) {
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz, METHOD_NAME_CategoryBooks);
			requestObj.addProperty("catId", "");
			requestObj.addProperty("univId", "");
			requestObj.addProperty("storeId", "");
			requestObj.addProperty("page", "1");
			requestObj.addProperty("limit", "1000");
			requestObj.addProperty("search", "");
			requestObj.addProperty("userId", "" + id);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_METHOD_NAME_CategoryBooks, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;

	}

	/**
	 * Sends the code with the device MAC and the user id; userid is added as an int, not as text.
	 */
	public String activationServicesApiCall(String code,int userid) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_ACTIVATION);
			requestObj.addProperty("code", code);
			requestObj.addProperty("mac_id", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("user_id", userid);
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_ACTIVATION_Lektz, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * This call names the MAC property macid, where download and downloadStatus use mac_id;
	 * property names are sent exactly as written here.
	 */
	public String confirmServicesApiCall(String activationcode,String userid, String Bookid) {
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_CONFIRM);
			requestObj.addProperty("macid", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("activation_code", activationcode);
			requestObj.addProperty("user_id",userid);
			requestObj.addProperty("book_id",Bookid);
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_CONFIRM, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	public String downloadServicesApiCall(String activationcode,String userid, String Bookid) {
		String strRes = null;
		try {
			String objResult;
			
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_DOWNLOAD);
			requestObj.addProperty("activation_code", activationcode);
			requestObj.addProperty("user_id", userid);
			requestObj.addProperty("book_id",Bookid);
			requestObj.addProperty("mac_id", AELUtil.getMacAddress(mContext));
		
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_DOWNLOAD, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * Sends the same fields as downloadServicesApiCall plus status, passed through unchanged.
	 */
	public String downloadStatusServicesApiCall(String activationcode,String userid, String Bookid,String status) {
	
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_DOWNLOAD_STATUS);
			requestObj.addProperty("activation_code", activationcode);
			requestObj.addProperty("user_id", userid);
			requestObj.addProperty("book_id",Bookid);
			requestObj.addProperty("mac_id", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("status", status);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_DOWNLOAD_STATUS, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * Asks for book updates for the user and device; the request is passed to AELUtil.log after
	 * the call, whether or not a reply came back.
	 */
	public String getbookUpdateServiceApiCall(String userid) {
	
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_BOOK_UPDATE);
			requestObj.addProperty("userId", userid);
			requestObj.addProperty("macId", AELUtil.getMacAddress(mContext));
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_BOOK_UPDATE, URL_Lektz);
			AELUtil.log("Request in get book update"+requestObj);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;

	}
	/**
	 * Same request as getbookUpdateServiceApiCall, narrowed to one bookId.
	 */
	public String getindividualbookUpdateServiceApiCall(String userid,String bookid) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_BOOK_UPDATE_INDIVIDUAL);
			requestObj.addProperty("userId", userid);
			requestObj.addProperty("macId", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("bookId", bookid);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_BOOK_UPDATE_INDIVIDUAL, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * Arguments are taken in the order bookid then userid, the reverse of the update-query calls
	 * above.
	 */
	public String updateBooksServiceApiCall(String bookid,String userid) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_UPDATE_BOOKS);
			requestObj.addProperty("bookId", bookid);
			requestObj.addProperty("userId", userid);
			requestObj.addProperty("macId", AELUtil.getMacAddress(mContext));
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_UPDATE_BOOKS, URL_Lektz);
			AELUtil.log("Request in get book update 12r173625716325"+requestObj);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}

	/**
	 * Sends the MCQ id and assessment id with the user and device; mcqid goes as mcqId and
	 * assessmentid as assId.
	 */
	public String updateMCQBooksAssessServiceApiCall(String mcqid,String userid,String assessmentid) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_UPDATE_BOOKS_MCQ);
			requestObj.addProperty("mcqId", mcqid);
			requestObj.addProperty("userId", userid);
			requestObj.addProperty("macId", AELUtil.getMacAddress(mContext));
			requestObj.addProperty("assId", assessmentid);
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_UPDATE_BOOKS_MCQ, URL_Lektz);
			AELUtil.log("Request in get book update"+requestObj);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}
	
	/**
	 * Only the email is sent, with no device MAC.
	 */
	public String forgetPasswordServiceApiCall(String email) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_FORGET_PASSWORD);
			requestObj.addProperty("email", email);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_FORGET_PASSWORD, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;
	}


	/**
	 * Sends only user_id, as an int, with no device MAC.
	 */
	public String logoutServicesApiCall(int userid) {
		
		String strRes = null;
		try {
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_LOGOUT_STATUS);
			requestObj.addProperty("user_id", userid);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_LOGOUT_STATUS, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;

	}
	/**
	 * The request has no properties; the reply string is returned as sent, unparsed.
	 */
	public String getServerTimeServicesApiCall() {
		String strRes = null;
		try {
			Log.i("Rat","serverapicall");
			String objResult;
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_SERVER_TIME);
			
			objResult = generalSoapProcess(requestObj,SOAP_ACTION_SERVER_TIME, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strRes;

	}
	
	
	
	

	/**
	 * The whole payload goes as one text property named data; JsonData is not checked here.
	 */
	public String DataSyncWithServer(String JsonData) {
		String strRes = null;
		try {
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_DATA_SYNC);
			requestObj.addProperty("data", JsonData);
			String objResult = generalSoapProcess(requestObj,NAMESPACE_Lektz+"/"+METHOD_NAME_DATA_SYNC, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRes;

	}
	
	/**
	 * Asks for sync data for one user and book; UserId goes as an int, BookId as text.
	 */
	public String GetDataSyncFromServer(int UserId ,String BookId) {
		String strRes = null;
		try {
			SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_GET_DATA_SYNC);
			requestObj.addProperty("user_id", UserId);
			requestObj.addProperty("book_id", BookId);
			String objResult = generalSoapProcess(requestObj,NAMESPACE_Lektz+"/"+METHOD_NAME_GET_DATA_SYNC, URL_Lektz);
			strRes = objResult.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRes;

	}
	
		/**
		 * Unlike the other calls, the MAC comes from the caller as macId rather than from AELUtil,
		 * and a device name is sent with it.
		 */
		public String DownloadSyncProcess( String bookId ,int UserId ,String macId ,String deviceName) {
			String strRes = null;
			try {
				SoapObject requestObj = new SoapObject(NAMESPACE_Lektz,METHOD_NAME_DOWNLOAD_SYNC);
				requestObj.addProperty("book_id", bookId);
				requestObj.addProperty("user_id", UserId);
				requestObj.addProperty("mac_id", macId);
				requestObj.addProperty("device_name", deviceName);
				String objResult = generalSoapProcess(requestObj,NAMESPACE_Lektz+"/"+METHOD_NAME_DOWNLOAD_SYNC, URL_Lektz);
				strRes = objResult.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strRes;

		}

}
