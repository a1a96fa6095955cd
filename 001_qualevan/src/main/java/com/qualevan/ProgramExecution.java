package com.qualevan;

import com.qualevan.array.Array;
import com.qualevan.generic.Ref;
import com.qualevan.phpcaller.PhpCaller;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.log4j.Logger;

public class ProgramExecution {
    /**
     * Logger for this class
     */
    protected static final Logger LOG = Logger.getLogger(ProgramExecution.class.getName());

    /**
     * The CVS Identification string.
     */
    protected final static String CVS_IDENT = "$Id: ProgramExecution.java,v 1.8 2008-10-10 19:39:13 devuser Exp $";

    /**
     * Escape shell metacharacters.
     * 
     * escapeshellcmd() escapes any characters in a string that might be used to
     * trick a shell command into executing arbitrary commands. This function
     * should be used to make sure that any data coming from user input is
     * escaped before this data is used in the exec or system functions, or to
     * execute operators, such as backticks.
     * 
     * The following characters are preceded by a backslash:
     * 
     * # & ; ` | * ? ~ < > ^ ( ) [ ] { } $ \\ \n \xFF, " and ' if not paired.
     * 
     * On Windows systems these characters, as well as ", ' and %, are
     * replaced by a space.
     * 
     * @param <code>String</code> command string to be escaped
     * 
     * @return <code>String</code> representing the escaped command.
     */
    public static String escapeshellcmd(String command) {
        if (StringUtils.isEmpty(command)) {
            return "";
        }
        if (SystemUtils.IS_OS_WINDOWS) {
            //this is a windows system => replace characters from our characters list
            //with space character
            command = StringUtils.replaceChars(command, '#', ' ');
            command = StringUtils.replaceChars(command, '&', ' ');
            command = StringUtils.replaceChars(command, ';', ' ');
            command = StringUtils.replaceChars(command, '`', ' ');
            command = StringUtils.replaceChars(command, '|', ' ');
            command = StringUtils.replaceChars(command, '*', ' ');
            command = StringUtils.replaceChars(command, '?', ' ');
            command = StringUtils.replaceChars(command, '~', ' ');
            command = StringUtils.replaceChars(command, '<', ' ');
            command = StringUtils.replaceChars(command, '>', ' ');
            command = StringUtils.replaceChars(command, '^', ' ');
            command = StringUtils.replaceChars(command, '(', ' ');
            command = StringUtils.replaceChars(command, ')', ' ');
            command = StringUtils.replaceChars(command, '[', ' ');
            command = StringUtils.replaceChars(command, ']', ' ');
            command = StringUtils.replaceChars(command, '{', ' ');
            command = StringUtils.replaceChars(command, '}', ' ');
            command = StringUtils.replaceChars(command, '$', ' ');
            command = StringUtils.replaceChars(command, '\\', ' ');
            command = StringUtils.replaceChars(command, '\n', ' ');
            command = StringUtils.replaceChars(command, '\u00ff', ' ');
            command = StringUtils.replaceChars(command, '\'', ' ');
            command = StringUtils.replaceChars(command, '"', ' ');
            command = StringUtils.replaceChars(command, '%', ' ');
            return command;
        }
        //it is assumed we have a linux system
        StringBuilder sb = new StringBuilder();
        int len = command.length();
        char[] chars = command.toCharArray();
        boolean hasApos = false;
        boolean hasQuot = false;
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            switch (ch) {
                case '#':
                case '&':
                case ';':
                case '`':
                case '|':
                case '*':
                case '?':
                case '~':
                case '<':
                case '>':
                case '\n':
                case '^':
                case '(':
                case ')':
                case '[':
                case ']':
                case '{':
                case '}':
                case '$':
                case '\u00ff':
                case '\\':
                    // all these characters are matched by prefixing them with '\', e.g.
                    // ~ becomes \~
                    // note: as a consequence of this, the '\\' character ends up as '\\\\'
                    sb.append('\\');
                    sb.append(ch);
                    break;
                case '\'':
                    //NOTE: " characters are treated in the same way like '
                    //      characters !
                    hasApos = !hasApos;
                    sb.append(ch);
                    break;
                case '"':
                    hasQuot = !hasQuot;
                    sb.append(ch);
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }

        String result = sb.toString();

        if (hasApos) {
            int p = result.lastIndexOf('\'');
            result = result.substring(0, p) + ("\\") + result.substring(p);
        }
        if (hasQuot) {
            int p = result.lastIndexOf('"');
            result = result.substring(0, p) + ("\\") + result.substring(p);
        }
        return result;
    }

    /**
     * Execute an external program.
     * 
     * @param command
     *            The command that will be executed.
     * 
     * @return the last line of the output of the command.
     */
    public static String exec(String command) {
        return exec(command, (Ref) null, (Ref) null);
    }

    /**
     * Execute an external program.
     * 
     * @param command
     *            The command that will be executed.
     * 
     * @param output
     *            If the output parameter is pass in, then the specified array
     *            will be filled with every line of output from the command.
     * 
     * @return the last line of the output of the command.
     */
    public static String exec(String command, Ref<Array> output) {
        return exec(command, output, null);
    }

    /**
     * Execute an external program.
     * 
     * @param command
     *            The command that will be executed.
     * 
     * @param output
     *            If the output parameter is pass in, then the specified array
     *            will be filled with every line of output from the command.
     * 
     * @param returnVar
     *            If the returnVar parameter is pass in, then the return status
     *            of the executed command will be written to this variable.
     * 
     * @return the last line of the output of the command.
     */
    public static String exec(String command, Array output, Ref<Integer> returnVar) {
        return exec(command, new Ref<Array>(output), returnVar);
    }

    /**
     * Execute an external program.
     * 
     * @param command
     *            The command that will be executed.
     * 
     * @param output
     *            If the output parameter is pass in, then the specified array
     *            will be filled with every line of output from the command.
     * 
     * @param returnVar
     *            If the returnVar parameter is pass in, then the return status
     *            of the executed command will be written to this variable.
     * 
     * @return the last line of the output of the command.
     */
    public static String exec(String command, Ref<Array> output, Ref<Integer> returnVar) {
        if (command == null) {
            return "";
        }
        String phpExpression = "";
        if (output != null) {
            phpExpression += "$output=" + VarHandling.var_export_internal(output.value, false) + ";";
        }
        phpExpression += "echo exec(\"" + Misc.getPhpString(command) + "\"";
        if (output != null) {
            phpExpression += ",$output";
        }
        if (returnVar != null) {
            phpExpression += ",$return_var";
        }
        phpExpression += ");";
        if (output != null) {
            phpExpression += "echo \"\\x00\";var_export($output);";
        }
        if (returnVar != null) {
            phpExpression += "echo \"\\x00\";echo $return_var;";
        }
        try {
            String s = PhpCaller.callPhp(phpExpression);
            // Empty parts are kept: the last line is empty when the command prints nothing.
            Iterator<String> tok = Arrays.asList(s.split("\u0000", -1)).iterator();
            String res = PhpCaller.getJavaString(tok.next());
            if (output != null) {
                String o = tok.next();
                Array arr = Misc.parseArray(o);
                for (Iterator it = arr.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    output.value.putValue(entry.getKey(), entry.getValue());
                }
            }
            if (returnVar != null) {
                String r = tok.next();
                returnVar.value = Integer.parseInt(r);
            }
            return res;
        } catch (Exception err) {
            LOG.warn(command, err);
            return "";
        }
    }

    /**
     * Execute command via shell and return the complete output as string
     * 
     * @return the output from the executed command, or an empty string if the
     *         command is null or an error occurred.
     */
    public static String shell_exec(String command) {
        if (command == null) {
            return "";
        }
        String phpExpression;
        phpExpression = "echo shell_exec(\"" + Misc.getPhpString(command) + "\");";
        try {
            return PhpCaller.callPhp(phpExpression);
        } catch (Exception err) {
            LOG.warn(command, err);
            return "";
        }
    }

    /**
     * Escape shell arguments (enclosed in quotes).
     * 
     * escapeshellarg() adds single quotes around a string and quotes/escapes
     * any existing single quotes allowing you to pass a string directly to a
     * shell function and having it be treated as a single safe argument. This
     * function should be used to escape individual arguments to shell functions
     * coming from user input. The shell functions include exec, system and
     * backtick operator.
     * 
     * On Windows systems the string is enclosed in double quotes and every
     * double quote inside it is replaced by a space.
     * 
     * @param string
     *            The string to be escaped.
     * 
     * @return The escaped string.
     */
    public static String escapeshellarg(String string) {
        if (string == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char quote = '\'';
        if (SystemUtils.IS_OS_WINDOWS) {
            quote = '"';
        }
        sb.append(quote);
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch == quote) {
                // a single quote is turned into '\'' : close the quoting,
                // add an escaped quote and reopen the quoting
                sb.append(SystemUtils.IS_OS_WINDOWS ? " " : "'\\''");
            } else {
                sb.append(ch);
            }
        }
        sb.append(quote);
        return sb.toString();
    }
}
