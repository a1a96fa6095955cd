<?php
/*
 * Stand-in for PHP 5's POSIX regular expression functions ereg, eregi, ereg_replace,
 * eregi_replace and split, which PHP 7 removed and which com.qualevan.RegExPosix calls.
 * Each hands its work to the mbstring extension (mb_ereg, mb_eregi, mb_ereg_replace,
 * mb_eregi_replace, mb_split) with POSIX extended syntax, one byte per character, and gives
 * PHP 5's results. Nothing in the project loads it: the php_path setting does, e.g.
 *
 *     php_path = /usr/bin/php -d auto_prepend_file=/abs/path/stubs/posix-regex.php
 *
 * eregi folds the case of Latin-1 letters too, where PHP 5 in the C locale folded ASCII only.
 */

mb_regex_encoding('ISO-8859-1');
mb_regex_set_options('d');

/** Length of the match (1 for an empty one) with $regs, 1 without; false when nothing matches. */
function ereg($pattern, $string, &$regs = null)
{
    if (!mb_ereg($pattern, $string, $match)) {
        return false;
    }
    if (func_num_args() < 3) {
        return 1;
    }
    $regs = $match;
    return max(1, strlen((string) $match[0]));
}

/** ereg, case-insensitively. */
function eregi($pattern, $string, &$regs = null)
{
    if (!mb_eregi($pattern, $string, $match)) {
        return false;
    }
    if (func_num_args() < 3) {
        return 1;
    }
    $regs = $match;
    return max(1, strlen((string) $match[0]));
}

/** Replaces each match; \0 to \9 in $replacement stand for the groups. */
function ereg_replace($pattern, $replacement, $string)
{
    return mb_ereg_replace($pattern, $replacement, $string);
}

/** ereg_replace, case-insensitively. */
function eregi_replace($pattern, $replacement, $string)
{
    return mb_eregi_replace($pattern, $replacement, $string);
}

/** Splits $string at the matches, into at most $limit parts when $limit is given. */
function split($pattern, $string, $limit = -1)
{
    return mb_split($pattern, $string, $limit);
}
