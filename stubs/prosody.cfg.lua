-- Test XMPP server for the push library: Debian's Prosody, started by stubs/prosody.sh.
-- Devices and the push sender (push-server) log in on VirtualHost localhost, the push backend stand-in
-- (stubs/backend) also as push-support@push.example.
-- Plain TCP on 127.0.0.1:5222, no TLS, no server-to-server, in-band registration on, data kept in memory only.
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping" }
modules_disabled = { "tls"; "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
run_as_root = true
storage = "memory"
log = { info = "*console" }

VirtualHost "localhost"
VirtualHost "push.example"
