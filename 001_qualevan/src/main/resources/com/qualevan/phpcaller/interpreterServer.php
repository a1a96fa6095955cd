<?php
/*
 * Interpreter server started by PhpProcessFactory for each pooled PhpProcess:
 *
 *     php -c <php.ini> -f interpreterServer.php <port> <serverLog>
 *
 * Listens on 127.0.0.1:<port> and serves the one connection its PhpProcess opens. Each request
 * is PHP code ended by the response terminator (PhpCaller.RESPONSE_TERMINATOR); the code is
 * evaluated and the answer is what it printed, ended by the same terminator. A parse error is
 * answered as "Parse error: ...", any other uncaught error as "Warning: ...", the prefixes
 * PhpCaller.callPhp reports as errors. The server ends when the connection closes.
 *
 * serverLog: 0 logs nothing, 1 logs start, connection and errors, 2 also logs every request.
 * The log goes to standard output, which PhpProcess reads.
 */

define('RESPONSE_TERMINATOR', "\x01A\x02/\x05");

$port = (int) $argv[1];
$serverLog = isset($argv[2]) ? (int) $argv[2] : 0;

function serverLog($level, $message)
{
    global $port, $serverLog;
    if ($serverLog >= $level) {
        fwrite(STDOUT, date('Y-m-d H:i:s') . " interpreterServer[$port] $message\n");
    }
}

/** Evaluates one request and returns what it printed. */
function evaluate($phpCode)
{
    ob_start();
    try {
        eval($phpCode);
    } catch (ParseError $e) {
        echo 'Parse error: ' . $e->getMessage() . ' on line ' . $e->getLine();
    } catch (Throwable $e) {
        echo 'Warning: ' . get_class($e) . ': ' . $e->getMessage();
    }
    return ob_get_clean();
}

$server = stream_socket_server("tcp://127.0.0.1:$port", $errno, $errstr);
if ($server === false) {
    fwrite(STDOUT, "interpreterServer[$port] cannot listen: $errstr\n");
    exit(1);
}
serverLog(1, 'listening');
$conn = stream_socket_accept($server, -1);
fclose($server);
serverLog(1, 'connected');

$buffer = '';
while (!feof($conn)) {
    // A read that times out (default_socket_timeout) returns false and the loop waits again: the
    // connection stays open while its process idles in the pool.
    $chunk = fread($conn, 8192);
    if ($chunk === false && !stream_get_meta_data($conn)['timed_out']) {
        break;
    }
    $buffer .= $chunk;
    while (($end = strpos($buffer, RESPONSE_TERMINATOR)) !== false) {
        $request = substr($buffer, 0, $end);
        $buffer = substr($buffer, $end + strlen(RESPONSE_TERMINATOR));
        serverLog(2, 'request: ' . $request);
        $response = evaluate($request);
        if (strncmp(ltrim($response), 'Parse error:', 12) == 0 || strncmp(ltrim($response), 'Warning:', 8) == 0) {
            serverLog(1, trim($response));
        }
        fwrite($conn, $response . RESPONSE_TERMINATOR);
    }
}
serverLog(1, 'connection closed');
