/*
 * Serves XML-RPC calls over HTTP POST: init registers one default handler, and doPost passes each
 * request body to the XML-RPC server and writes back its XML reply. The handler is the class named
 * by the handler init parameter, or Xcom2AppXmlRpcHandler when that parameter is absent. The
 * charset parameter reaches the handler only when it is that type or a subclass of it.
 */
package com.renrirex.dexpt.xcominterface;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcServer;

public class Xcom2AppXmlRpcServlet extends HttpServlet {
	private XmlRpcServer xmlrpc;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		String charset = config.getInitParameter("charset");
		if ("true".equalsIgnoreCase(config.getInitParameter("debug")))
			XmlRpc.setDebug(true);

		String handlerBean = config.getInitParameter("handler");

		xmlrpc = new XmlRpcServer();

		try {
			if (handlerBean != null) {
				Object obj = Class.forName(handlerBean).newInstance();
				if (obj instanceof Xcom2AppXmlRpcHandler) {
					Xcom2AppXmlRpcHandler xxh = (Xcom2AppXmlRpcHandler) obj;
					xxh.setCharset(charset);
				}
				// Registered under $default, the handler Apache XML-RPC uses for method names no
				// other handler claims.
				xmlrpc.addHandler("$default", obj);
			} else {
				Xcom2AppXmlRpcHandler xxh = new Xcom2AppXmlRpcHandler();
				xxh.setCharset(charset);
				xmlrpc.addHandler("$default", xxh);
			}
		} catch (Exception x) {
			// A missing class, a failed instantiation or a failed registration all stop the
			// servlet from starting.
			throw new ServletException("Invalid handler: " + handlerBean + " ("
					+ x.toString() + ")");
		}

	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		byte[] result = xmlrpc.execute(req.getInputStream());
		res.setContentType("text/xml");
		res.setContentLength(result.length);
		OutputStream output = res.getOutputStream();
		output.write(result);
		output.flush();
	}
}
