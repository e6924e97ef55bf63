#!/bin/sh
# Stand-in backend's certificate: makes DIR/server.p12 (key and certificate naming every host of
# stubs/server/hosts and 127.0.0.1), DIR/server.pem and DIR/truststore.p12, unless they exist.
set -e
dir=${1:?usage: make-cert.sh DIR}
pw=changeit
here=$(dirname "$0")
mkdir -p "$dir"
if [ ! -f "$dir/server.p12" ]; then
  san=$(tr -s ' \t' '\n\n' < "$here/hosts" | grep -v '^127\.0\.0\.1$' | grep . | sed 's/^/dns:/' | paste -sd, -)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext "SAN=$san,ip:127.0.0.1" -storetype PKCS12 -storepass $pw -keypass $pw -keystore "$dir/server.p12"
  rm -f "$dir/server.pem" "$dir/truststore.p12"
fi
[ -f "$dir/server.pem" ] || keytool -exportcert -rfc -alias backend -storepass $pw -keystore "$dir/server.p12" -file "$dir/server.pem"
[ -f "$dir/truststore.p12" ] || keytool -importcert -noprompt -alias backend -file "$dir/server.pem" \
  -storetype PKCS12 -storepass $pw -keystore "$dir/truststore.p12"
