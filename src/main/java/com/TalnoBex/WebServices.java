/*
 * Calls four operations of one SOAP 1.1 web service through ksoap2. Each static method builds a
 * request named after the operation, adds at most one string parameter, wraps it in a .NET-style
 * envelope, posts it over HTTP to the same endpoint and reads back a single primitive reply. The
 * methods share no state and can be called in any order, but each one blocks the calling thread
 * until the reply arrives or the call fails. Failures are caught and printed, so callers receive
 * an empty string or 0 rather than an exception.
 */
package com.TalnoBex;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServices 
{
	public static final int THREAD_END = 0;
	public static final int SHOW_SCORES = 1;
	public static final int NO_RANK_IN_DB = 2;
	public static final int CURRENTDBSCORE_HIGER = 3;

//*************************************** GET USER DATA ONLINE ***************************************************/
	public static String getUserDataOnline(String userName)
	{
		final String NAMESPACE = "http://gameservice.example";
		final String METHOD_NAME = "GetUserData";
		final String SOAP_ACTION = "http://gameservice.example/GetUserData";
		final String URL = "http://www.gameservice.example/games/webservices/dwu/dwu_service.asmx";
		
		String response = "";
		
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);		
		Request.addProperty("UserName", userName);		
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		// ksoap2 then encodes parameters the way ASP.NET .asmx services bind them; without this
		// the server may not receive UserName.
		envelope.dotNet = true; 		
		envelope.setOutputSoapObject(Request);	

		try
		{ 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			// SOAP_ACTION is sent as the SOAPAction header and must equal the namespace plus the
			// operation name.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// The cast expects a primitive reply; a complex reply throws ClassCastException, which
			// the catch below turns into an empty result.
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			response = result.toString();
		}
		catch (Exception e)
		{
			// Network errors, SOAP faults and cast failures all end here and leave response as "",
			// so callers cannot tell a failure from an empty reply.
			e.printStackTrace();
		}
		
		return response;
	}

//*************************************** IS GAME SUBMITTED ******************************************************/
	public static String isGameSubmitted(String gameId)
	{
		final String NAMESPACE = "http://gameservice.example";
		final String METHOD_NAME = "isGameSubmitted";
		final String SOAP_ACTION = "http://gameservice.example/isGameSubmitted";
		final String URL = "http://www.gameservice.example/games/webservices/dwu/dwu_service.asmx";
		
		String response = "";
		
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
		// The property name must match the web method's parameter name exactly, or the server
		// receives no game id.
		Request.addProperty("GameId", gameId); 

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		envelope.dotNet = true; 		
		envelope.setOutputSoapObject(Request);	

		try
		{ 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			response = result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}

//*************************************** GET USER ONLINE PLACE **************************************************/
	public static int getUserOnlinePlace(String userName)
	{
		final String NAMESPACE = "http://gameservice.example";
		final String METHOD_NAME = "GetUserPlace";
		final String SOAP_ACTION = "http://gameservice.example/GetUserPlace";
		final String URL = "http://www.gameservice.example/games/webservices/dwu/dwu_service.asmx";
		
		// Stays 0 whenever the call or the parse fails.
		int place = 0;
		
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);		
		Request.addProperty("UserName", userName);
	
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		envelope.dotNet = true; 		
		envelope.setOutputSoapObject(Request);	

		try
		{ 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			
			// A non-numeric reply such as "abc" throws NumberFormatException, which is caught, so
			// the method returns 0.
			place = Integer.valueOf(result.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return place;
	}

//**************************************** GET ALL USERS RANK *****************************************************/
	public static String getOnlineUsersRank()
	{
		final String NAMESPACE = "http://gameservice.example";
		final String METHOD_NAME = "GetUsersRank";
		final String SOAP_ACTION = "http://gameservice.example/GetUsersRank";
		final String URL = "http://www.gameservice.example/games/webservices/dwu/dwu_service.asmx";
		
		String response = "";
		
		// No properties are added because this operation takes no parameters.
		SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);				
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
		envelope.dotNet = true; 		
		envelope.setOutputSoapObject(Request);	

		try
		{ 
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
			// The whole ranking comes back as one string, and any splitting into entries is left
			// to the caller.
			response = result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}
}
