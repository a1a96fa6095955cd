package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.PhpWebEnvironment;
import com.qualevan.generic.Ref;

import java.net.InetAddress;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
* The Network class corresponds to ext/standard/dns etc of Php.
*/
public class Network
	implements PhpCommonConstants
{		
	protected static final Logger LOG = Logger.getLogger(Network.class.getName());
	protected static final String CVS_IDENT="$Id: Network.java,v 1.28 2008-10-10 19:39:13 devuser Exp $";
	
	/**
	 * gethostbynamel() returns a list of IPv4 addresses to which the Internet host specified by hostname resolves.
	 * 
	 * @see java.net.InetAddress#getAllByName(java.lang.String)
	 */
	public static Array<String> gethostbynamel(String host) {
		// InetAddress.getAllByName treats an empty host as the loopback interface.
		if(host==null) host="";
		try {
			InetAddress addr[]=java.net.InetAddress.getAllByName(host);
			Array<String> res=new Array<String>();
			for(int i=0; i<addr.length; i++)
				res.putValue(addr[i].getHostAddress());
			return res;
		} catch(Exception err) {
			LOG.warn(host, err);
			// Resolution failures give an empty array rather than null.
			return new Array<String>();
		}
	}
	
	/**
	 * gethostbyaddr() returns the host name of the Internet host specified by ip_address. 
	 * If the supplied argument is invalid, then the same string will be returned.
	 * 
	 * @param ip is a string, the IP address which is resolved.
	 * @see java.net.InetAddress#getHostName()
	 */
	public static String gethostbyaddr(String ip) {
		try {
			// Expects exactly the dotted form a.b.c.d; fewer dots make indexOf return -1,
			// substring throws, and the input is returned.
			byte ipBytes[]=new byte[4];
			int dot=ip.indexOf(".", 0);
			// byteValue keeps the low eight bits, so 192 becomes -64, which is the same octet
			// 0xC0.
			ipBytes[0]=(new Integer(ip.substring(0,dot))).byteValue();
			int nextDot=ip.indexOf(".", dot+1);
			ipBytes[1]=new Integer(ip.substring(dot+1,nextDot)).byteValue();
			dot=ip.indexOf(".", nextDot+1);
			ipBytes[2]=new Integer(ip.substring(nextDot+1,dot)).byteValue();
			ipBytes[3]=new Integer(ip.substring(dot+1)).byteValue();
			return InetAddress.getByAddress(ipBytes).getHostName();
		} catch(Exception err) {
			LOG.warn(ip, err);
			// A null ip throws inside the try and null comes back.
			return ip;
		}
	}
	
	public static void header(PhpWebEnvironment phpWebEnv, String value) {
		header(phpWebEnv, value, true, -1);
	}
	public static void header(PhpWebEnvironment phpWebEnv, String value, boolean replace) {
		header(phpWebEnv, value, replace, -1);
	}
	/** @param response_code This allows you to force the HTTP response code to the specified value */
	public static void header(PhpWebEnvironment phpWebEnv, String value, boolean replace, int response_code) {
		HttpServletResponse response=phpWebEnv.getResponse();
		// The status-line test is case-insensitive and is checked before Location, so "HTTP/1.1
		// 302 Found" is never treated as a redirect.
		if(value.toUpperCase().startsWith("HTTP/")) {
			try {
				setReturn(response, value);
			}
			catch(Exception err) {
				LOG.warn(value+" "+replace+" "+response_code, err);
			}
		}
		else if(value.toLowerCase().startsWith("location")) {
			try {
				setRedirect(response, value);
			}
			catch(Exception err) {
				LOG.warn(value+" "+replace+" "+response_code, err);
			}
		}
		else {
			try {
				setHeader(response, value, replace);
			} catch(Exception err) {
				LOG.warn(value+" "+replace+" "+response_code, err);
			}
		}
		// -1 means no forced code; any other code sets the status.
		if(response_code!=-1) 
			response.setStatus(response_code);
	}
	
	/**
	 * Assumes that the header starts with "Location:". The status is 302 unless header() is
	 * given a code.
	 * 
	 * @see com.qualevan.Network#header(PhpWebEnvironment, String)
	 */
	protected static void setRedirect(HttpServletResponse response, String value) 
		throws Exception
	{
		// Drops "Location:" and the spaces around the URL, e.g. "Location: /home" redirects to
		// "/home".
		response.setStatus(HttpServletResponse.SC_FOUND);
		response.setHeader("Location", value.substring("Location:".length()).trim());
	}
	
	protected static void setHeader(HttpServletResponse response, String header, boolean replace)
		throws Exception
	{
		// A header without ":" gives -1 here and substring throws, which header() logs and
		// ignores.
		int index=header.indexOf(":"); //throws Exception if not found
		String name=header.substring(0, index);
		// "Content-Type: text/html" gives name "Content-Type" and value "text/html"; the spaces
		// around the value are dropped.
		String value=header.substring(index+1).trim();
		if(replace) 
			response.setHeader(name, value);
		else
			response.addHeader(name, value);
	}
	
	protected static void setReturn(HttpServletResponse response, String value) 
		throws Exception
	{
	   // "HTTP/1.1 404 Not Found" gives code 404; the status is set and the page's body still goes
	   // out.
	   StringTokenizer tok=new StringTokenizer(value," ");
	   tok.nextToken(); //HTTP/1.1
	   // A missing or non-numeric code throws and is logged by header().
	   int code=new Integer(tok.nextToken()).intValue();
	   response.setStatus(code);
	}
	/**
	 * @param name is the name of the cookie
	 * @return always true
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name) {		
		// -1 as expire becomes a positive past timestamp check, so it yields max age 0.
		return setcookie(phpWebEnv, name, "", -1, "", "", false, false);
	}
	/**
	 * @param name is the name of the cookie
	 * @param value is the value that held in the cookie
	 * @return always true
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value) {		
		return setcookie(phpWebEnv, name, value, 0, "", "", false, false);
	}
	/**
	 * 
	 * @param name See name above.
	 * @param value See above.
	 * @param expire is the time the cookie expires. This is a Unix timestamp so is in number of seconds since the epoch. 
	 * In other words, you'll most likely set this with the time() function plus the number of seconds before you want it to expire. 
	 * Or you might use mktime().
	 * A value of 0 means the cookie lasts until the browser is closed.
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value, int expire) {		
		return setcookie(phpWebEnv, name, value, expire, "", "", false, false);
	}
	/**
	 * 
	 * @param path is the path on the server in which the cookie will be available on. 
	 * If set to '/', the cookie will be available within the entire domain. 
	 * If set to '/foo/', the cookie will only be available within the /foo/ directory and all sub-directories 
	 * such as /foo/bar/ of domain. The default value is the current directory that the cookie is being set in.
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value, int expire, String path) {		
		return setcookie(phpWebEnv, name, value, expire, path, "", false, false);
	}
	/**
	 * @param domain is the domain that the cookie is available to. 
	 * To make the cookie available on all subdomains of example.com, 
	 * then you'd set it to '.example.com'. The . is not required but makes it compatible 
	 * with more browsers. Setting it to www.example.com will make the cookie only available in the www subdomain. 
	 * Refer to tail matching in the spec for details.
	 * @param path is the path on the server in which the cookie will be available on. 
	 * If set to '/', the cookie will be available within the entire domain. 
	 * If set to '/foo/', the cookie will only be available within the /foo/ directory and all sub-directories 
	 * such as /foo/bar/ of domain. The default value is the current directory that the cookie is being set in.
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value, int expire, String path, String domain) {		
		return setcookie(phpWebEnv, name, value, expire, path, domain, false, false);
	}
	/**
	 * @param secure indicates that the cookie should only be transmitted over a secure HTTPS connection. 
	 * On the server-side, it's on the programmer to send this kind of cookie only on secure connection 
	 * (e.g. with respect to $_SERVER["HTTPS"]).
	 * @b see Network#setcookie(PhpWebEnvironment, String name, String value, int expire, String path, String domain, boolean secure, boolean httponly)
	 */	
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value, int expire, String path, String domain, boolean secure) {		
		return setcookie(phpWebEnv, name, value, expire, path, domain, secure, false);
	}

	/**
	 * @param httponly marks the cookie HttpOnly, hidden from scripts in the browser.
	 */		
	public static boolean setcookie(PhpWebEnvironment phpWebEnv, String name, String value, int expire, String path, 
							String domain, boolean secure, boolean httponly)
	{
		HttpServletResponse response=phpWebEnv.getResponse();
		// Servlet max age -1 keeps the cookie only for the browser session.
		if(expire==0) expire=-1; //Means:no expiration: existant for the period of the client 
		else if(expire<DateTime.time()) expire=0;
		else expire=expire-DateTime.time(); //timestamp to seconds from now
		Cookie cookie=new Cookie(name, URL.rawurlencode(value));
		cookie.setMaxAge(expire); //in seconds
		
		// An empty path leaves the container's default path in place.
		if(path.length()>0) {
    	   // Trailing slashes are trimmed but a lone "/" is kept, e.g. "/foo/" becomes "/foo".
    	   while(path.length()>1 && path.endsWith("/")) 
		     path=path.substring(0,path.length()-1);
    	   cookie.setPath(path);
        }
		// An empty domain leaves the domain unset, so the cookie goes back only to the host that
		// set it.
		if(domain.length()>0) cookie.setDomain(domain);
		cookie.setSecure(secure);
		cookie.setHttpOnly(httponly);
		cookie.setVersion(0); //Netscape cookie specification
        response.addCookie(cookie);
        return true;
	}

	/**
	 * Returns true once output of the current request was sent, which commits the response.
	 */
	public static boolean headers_sent(PhpWebEnvironment phpWebEnv) {	
		return headers_sent(phpWebEnv, null, null);
	}
	/**
	 * @b see Network#headers_sent(PhpWebEnvironment)
	 * @param file unsupported, ignored
	 */
	public static boolean headers_sent(PhpWebEnvironment phpWebEnv, Ref<String> file) {	
		return headers_sent(phpWebEnv, file, null);
	}
	/**
	 * @b see Network#headers_sent(PhpWebEnvironment)
	 * @param file unsupported, ignored
	 * @param line unsupported, ignored
	 */
	public static boolean headers_sent(PhpWebEnvironment phpWebEnv, Ref<String> file, Ref<Integer> line) {
		if(file!=null)
			LOG.warn("file parameter unsupported, ignored: "+file);
		if(line!=null)
			LOG.warn("file parameter unsupported, ignored: "+line);
		return phpWebEnv.getResponse().isCommitted();
	}
	
	/**
	 * gethostbyname() returns the IPv4 address of the Internet host specified by hostname. 
	 * If an error occurs, a String containing the un-translated hostname will be returned.
	 * 
	 * @param host
	 * @return String representation containing the IP address
	 * @see java.net.InetAddress#getAllByName(java.lang.String)
	 */
	public static String gethostbyname(String host) {
		// InetAddress.getAllByName treats an empty host as the loopback interface.
		if(host==null) host="";
		try {
			InetAddress addr[]=java.net.InetAddress.getAllByName(host);
			// Only the first resolved address is returned.
			return addr[0].getHostAddress();
		} catch (Exception err) {
			LOG.warn(host, err);
			// On failure the unresolved host name comes back unchanged.
			return host;
		}
	}
	
	/**
	 * ip2long() generates an IPv4 Internet network address from its Internet standard format (dotted string) representation.
	 *
	 * @param ip is a standard-format string address, e.g. "127.0.0.1".
	 */
	public static int ip2long(String ip) {
		if(ip==null) return -1;
		StringTokenizer tok=new StringTokenizer(ip, ".");
		// Needs exactly four dot-separated parts of one to three digits, so "1..2.3.4" and
		// "a.b.c.d" fail.
		if(!ip.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}")) {
			LOG.warn("invalid IP: "+ip);
			return -1; 	
		}
		int first=Integer.parseInt(tok.nextToken());
		int second=Integer.parseInt(tok.nextToken());
		int third=Integer.parseInt(tok.nextToken());
		int fourth=Integer.parseInt(tok.nextToken());
		if(first<0 || first>255 || second<0 || second>255 || third<0 || third>255 || fourth<0 || fourth>255) {
			LOG.warn("invalid IP: "+ip);
			return -1;
		}
		else return fourth | (third<<8) | (second<<16) | (first<<24);
	}

}
