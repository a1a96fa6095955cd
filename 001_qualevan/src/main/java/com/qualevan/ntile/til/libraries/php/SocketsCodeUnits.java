/*
 * Describes the PHP socket functions as TIL CodeUnits so that generated code can refer to them by
 * name, parameter list and return type. Sockets and error numbers are modelled as integers. Every
 * unit built here is marked as needing the web environment. A function with an optional trailing
 * argument is returned as a list of two units with the same name, where index 0 omits the argument
 * and index 1 appends it. Each call creates new units, and the only shared state is the static
 * logger.
 */
package com.qualevan.ntile.til.libraries.php;

import com.qualevan.ntile.til.model.core.CodeUnit;
import com.qualevan.ntile.til.model.core.CoreFactory;
import com.qualevan.ntile.til.model.core.MemberUnit;
import com.qualevan.ntile.til.model.types.SimpleTypesEnum;
import com.qualevan.ntile.til.model.util.TilUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SocketsCodeUnits {
	protected static final Logger LOG = Logger.getLogger(SocketsCodeUnits.class.getName());
	protected static final String CVS_IDENT = "$Id: SocketsCodeUnits.java,v 1.1 2008-06-09 16:22:07 sam Exp $";

	public static CodeUnit createSocketCreateCodeUnit(){
    	
    	LOG.info("generating socket_create");
    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
    	// Socket units always set this flag, which marks them as needing the web environment,
    	// unlike the regex and encoding helpers.
    	codeUnit.setWebEnvRequired(true);
    	codeUnit.setText("socket_create");
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("domain"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("type"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("protocol"));
    	// The created socket is typed as an integer, and the other socket builders take it back as
    	// an integer "socket" parameter.
    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    	
    	return codeUnit;
    }
    
    public static List<CodeUnit> createSocketConnectCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Two overloads: index 0 is (socket, address), and index 1 appends the integer port for
    	// three parameters. Both report success as a boolean. The log line is emitted once per
    	// overload, so it appears twice per call.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_connect");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_connect");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	codeUnit.getParameters().add(TilUtils.createParameterWithStringType("address"));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("port"));
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static CodeUnit createSocketAcceptCodeUnit(){
    	
    	LOG.info("generating socket_accept");
    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setWebEnvRequired(true);
    	codeUnit.setText("socket_accept");
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
    	// The accepted connection is returned as an integer socket, just like the one from
    	// socket_create.
    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
    	
    	return codeUnit;
    }
    
    public static List<CodeUnit> createSocketBindCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// This builds the same two shapes as socket_connect, (socket, address) and (socket,
    	// address, port), and is kept as a separate list under the name socket_bind.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_bind");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_bind");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	codeUnit.getParameters().add(TilUtils.createParameterWithStringType("address"));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("port"));	
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
	    	
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static CodeUnit createSocketCloseCodeUnit(){
    	
    	LOG.info("generating socket_close");
    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setWebEnvRequired(true);
    	codeUnit.setText("socket_close");
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
    	// NO_TYPE_LITERAL is used as the return type here, where the other builders return
    	// integer, boolean or string.
    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.NO_TYPE_LITERAL));
    	
    	return codeUnit;
    }
    
    public static List<CodeUnit> createSocketGetsocknameCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Index 0 has socket and addr, and index 1 adds port. Unlike elsewhere in this class, addr
    	// and port are built through TilUtils.createParameter with an explicit simple type and a
    	// true flag rather than the createParameterWith helpers.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_getsockname");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_getsockname");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	codeUnit.getParameters().add(TilUtils.createParameter("addr",TilUtils.createStringSimpleDataType(),true));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameter("port",TilUtils.createIntegerSimpleDataType(),true));	
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
	    	
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static List<CodeUnit> createSocketLastErrorCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Here the optional argument is the only one. Index 0 is socket_last_error() with no
    	// parameters, and index 1 is socket_last_error(socket). Both return an integer error
    	// number.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_last_error");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_last_error");
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));	
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static CodeUnit createSocketStrerrorCodeUnit(){
    	
    	LOG.info("generating socket_strerror");
    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setWebEnvRequired(true);
    	codeUnit.setText("socket_strerror");
    	// This takes the integer error number that socket_last_error returns and yields its
    	// message as a string.
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("errno"));
    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
    	
    	return codeUnit;
    }
    
    public static List<CodeUnit> createSocketListenCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Index 0 is (socket), and index 1 appends the integer backlog. Both return a boolean.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_listen");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_listen");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("backlog"));
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
	    	
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static List<CodeUnit> createSocketReadCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Index 0 is (socket, length), and index 1 appends the integer type, for three parameters.
    	// The data that is read comes back as a string.
    	for (int i = 0; i < 2; i++) {
	    	LOG.info("generating socket_read");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_read");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("type"));	
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.STRING_LITERAL));
	    	
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    public static List<CodeUnit> createSocketWriteCodeUnits(){
    	List<CodeUnit> codeUnits=new ArrayList<CodeUnit>();
    	
    	// Index 0 is (socket, buffer), and index 1 appends the integer length. The result is typed
    	// as an integer count.
    	for (int i = 0; i < 2; i++) {	
	    	LOG.info("generating socket_write");
	    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
	    	codeUnit.setWebEnvRequired(true);
	    	codeUnit.setText("socket_write");
	    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
	    	codeUnit.getParameters().add(TilUtils.createParameterWithStringType("buffer"));
	    	if(i==1){
	    		codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("length"));	
	    	}
	    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.INTEGER_LITERAL));
	    	
	    	codeUnits.add(codeUnit);
    	}
    	
    	return codeUnits;
    }
    
    /**
     * The declared return type is MemberUnit while a CodeUnit is built and returned, so callers
     * receive it through the MemberUnit type.
     */
    public static MemberUnit createSocketSetOptionCodeUnit(){
    	
    	LOG.info("generating socket_set_option");
    	CodeUnit codeUnit=CoreFactory.eINSTANCE.createCodeUnit();
    	codeUnit.setWebEnvRequired(true);
    	codeUnit.setText("socket_set_option");
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("socket"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("level"));
    	codeUnit.getParameters().add(TilUtils.createParameterWithIntegerType("optname"));
    	// optval uses the any-typed parameter helper, so values of any type are allowed here,
    	// whereas the other three parameters are integers.
    	codeUnit.getParameters().add(TilUtils.createParameterWithAnyType("optval"));
    	
    	codeUnit.setType(TilUtils.createSimpleDataType(SimpleTypesEnum.BOOLEAN_LITERAL));
    	
    	return codeUnit;
    }

}
