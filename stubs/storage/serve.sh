#!/usr/bin/env bash
# Stand-in for the app's remote image storage: serves this folder's placeholder images on 127.0.0.1, at the
# paths the app asks for (root_wallpaper%2F..., sms_themes%2F..., stickers%2F...). Usage: serve.sh [port]
cd "$(dirname "$0")" && exec python3 -m http.server --bind 127.0.0.1 "${1:-8765}"
