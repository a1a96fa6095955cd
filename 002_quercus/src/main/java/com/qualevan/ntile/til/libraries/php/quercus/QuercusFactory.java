package com.qualevan.ntile.til.libraries.php.quercus;

import com.caucho.quercus.Quercus;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.log4j.Logger;

/**
 * Class to create Quercus objects
 * 
 */
public class QuercusFactory extends BasePoolableObjectFactory {
	protected final static Logger LOG = Logger.getLogger(QuercusFactory.class.getName());

	protected final static String CVS_IDENT = "$Id: QuercusFactory.java,v 1.1 2008-08-29 19:50:21 devuser Exp $";

	/**
	 * Each pool request gets its own Quercus, unlike the single shared instance in
	 * QUtils.getQuercus.
	 */
	@Override
	public Object makeObject() throws Exception {
		Quercus quercus = new Quercus();
		// init loads the modules, without which no built-in function is known.
		quercus.init();
		return quercus;
	}
}
