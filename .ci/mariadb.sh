#!/usr/bin/env bash
# Starts MariaDB (Debian's mariadb-server) on 127.0.0.1:3306 for the mysql_* and mysqli_* tests and
# creates their database and user. Safe to run again: it installs only what is missing, starts the
# server only when none answers, and creates the database and user only if absent.
# The tests read the same values from -Dqualevan.db.{host,name,user,password} (defaults below).
set -euo pipefail

DB_NAME=${QUALEVAN_DB_NAME:-qualevan_test}
DB_USER=${QUALEVAN_DB_USER:-qualevan}
DB_PASS=${QUALEVAN_DB_PASSWORD:-qualevan}

if ! command -v mariadbd >/dev/null 2>&1; then
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi

if ! mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld
  chown mysql:mysql /run/mysqld
  if [ ! -d /var/lib/mysql/mysql ]; then
    mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  fi
  nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/var/log/mariadbd-ci.log 2>&1 &
  for _ in $(seq 1 60); do
    mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1 && break
    sleep 1
  done
  mysqladmin --protocol=tcp -h 127.0.0.1 -P 3306 ping >/dev/null 2>&1
fi

# root@localhost logs in through the Unix socket as the system's root user.
mariadb -u root <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\`;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost', '$DB_USER'@'127.0.0.1';
SQL
echo "MariaDB answers on 127.0.0.1:3306 (database $DB_NAME, user $DB_USER)"
