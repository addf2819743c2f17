// Stand-in for ksoap2-android's SoapSerializationEnvelope (org.ksoap2.serialization): carries the
// outgoing SoapObject and hands back the reply's single string.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * Never read in this stub, unlike ksoap2.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		((SoapObject) bodyOut).write(sb);
	}

	public Object getResponse() {
		return bodyIn;
	}
}
