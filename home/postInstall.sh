echo "post-install ran $(date)" > home/logs/postinstall.txt
