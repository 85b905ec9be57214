/* Stand-in for the Windows registry (Advapi32), loaded by JNA on Linux: the Reg*W calls that
   filter/LicenseRegistry reaches, keeping keys and values in $HOME/.diagraad/registry. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <wchar.h>
#include <sys/stat.h>

#define ERROR_SUCCESS 0
#define ERROR_FILE_NOT_FOUND 2
#define ERROR_MORE_DATA 234
/* JNA sign-extends the predefined 32-bit handles (HKEY_LOCAL_MACHINE = 0x80000002). */
#define ROOT(h) ((unsigned int) (unsigned long) (h))
#define PREDEFINED(h) (ROOT(h) >= 0x80000000U && ROOT(h) <= 0x80000006U)

typedef struct { char path[1024]; } Key;
typedef struct { char key[1024]; char name[256]; int type; int size; unsigned char *data; } Value;

static Key keys[1024];
static Value values[1024];
static int nkeys, nvalues;

static const char *root_name(void *h) {
  switch (ROOT(h)) {
    case 0x80000000U: return "HKEY_CLASSES_ROOT";
    case 0x80000001U: return "HKEY_CURRENT_USER";
    case 0x80000002U: return "HKEY_LOCAL_MACHINE";
    case 0x80000003U: return "HKEY_USERS";
    default: return "HKEY_OTHER";
  }
}

static void file_name(char *buf, size_t len) {
  const char *home = getenv("HOME");
  if (home) mkdir(home, 0700);
  snprintf(buf, len, "%s/.diagraad", home ? home : ".");
  mkdir(buf, 0700);
  strncat(buf, "/registry", len - strlen(buf) - 1);
}

#define MACHINE_KEY "HKEY_LOCAL_MACHINE\\Software\\Microsoft\\Cryptography"

/* A fresh Windows registry already holds these keys. */
static int builtin_key(const char *path) {
  static const char *builtin[] = { "HKEY_LOCAL_MACHINE\\Software", "HKEY_LOCAL_MACHINE\\Software\\Classes",
      "HKEY_LOCAL_MACHINE\\Software\\Microsoft", MACHINE_KEY, "HKEY_CURRENT_USER\\Software", NULL };
  for (int i = 0; builtin[i]; i++)
    if (!strcasecmp(builtin[i], path)) return 1;
  return !strchr(path, '\\');
}

static void load(void) {
  char fn[1100], line[70000];
  for (int i = 0; i < nvalues; i++) free(values[i].data);
  nkeys = nvalues = 0;
  file_name(fn, sizeof fn);
  FILE *f = fopen(fn, "r");
  if (!f) return;
  while (fgets(line, sizeof line, f)) {
    line[strcspn(line, "\n")] = 0;
    char *tab1 = strchr(line, '\t');
    if (line[0] == 'K' && tab1 && nkeys < 1024) {
      snprintf(keys[nkeys++].path, sizeof keys[0].path, "%s", tab1 + 1);
    } else if (line[0] == 'V' && tab1 && nvalues < 1024) {
      Value *v = &values[nvalues];
      char *name = strchr(tab1 + 1, '\t'), *type, *hex;
      if (!name) continue;
      *name++ = 0;
      if (!(type = strchr(name, '\t'))) continue;
      *type++ = 0;
      if (!(hex = strchr(type, '\t'))) continue;
      *hex++ = 0;
      snprintf(v->key, sizeof v->key, "%s", tab1 + 1);
      snprintf(v->name, sizeof v->name, "%s", name);
      v->type = atoi(type);
      v->size = (int) strlen(hex) / 2;
      v->data = malloc(v->size + 1);
      for (int i = 0; i < v->size; i++) sscanf(hex + 2 * i, "%2hhx", &v->data[i]);
      nvalues++;
    }
  }
  fclose(f);
}

static void save(void) {
  char fn[1100];
  file_name(fn, sizeof fn);
  FILE *f = fopen(fn, "w");
  if (!f) return;
  for (int i = 0; i < nkeys; i++) fprintf(f, "K\t%s\n", keys[i].path);
  for (int i = 0; i < nvalues; i++) {
    fprintf(f, "V\t%s\t%s\t%d\t", values[i].key, values[i].name, values[i].type);
    for (int j = 0; j < values[i].size; j++) fprintf(f, "%02x", values[i].data[j]);
    fputc('\n', f);
  }
  fclose(f);
}

static void narrow(const wchar_t *w, char *out, size_t len) {
  size_t i = 0;
  for (; w && *w && i + 1 < len; w++) out[i++] = *w < 128 ? (char) *w : '?';
  out[i] = 0;
}

static void key_path(void *h, const wchar_t *sub, char *out, size_t len) {
  char s[1024];
  narrow(sub, s, sizeof s);
  const char *base = PREDEFINED(h) ? root_name(h) : ((Key *) h)->path;
  if (s[0]) snprintf(out, len, "%.500s\\%.500s", base, s);
  else snprintf(out, len, "%s", base);
}

static int key_exists(const char *path) {
  if (builtin_key(path)) return 1;
  for (int i = 0; i < nkeys; i++)
    if (!strcasecmp(keys[i].path, path)) return 1;
  return 0;
}

static Value *find_value(const char *key, const char *name) {
  for (int i = 0; i < nvalues; i++)
    if (!strcasecmp(values[i].key, key) && !strcasecmp(values[i].name, name)) return &values[i];
  return NULL;
}

static void *new_handle(const char *path) {
  Key *k = malloc(sizeof(Key));
  snprintf(k->path, sizeof k->path, "%s", path);
  return k;
}

static const char *handle_path(void *h) {
  return PREDEFINED(h) ? root_name(h) : ((Key *) h)->path;
}

int RegOpenKeyExW(void *hKey, const wchar_t *subKey, int options, int sam, void **result) {
  char path[1024];
  load();
  key_path(hKey, subKey, path, sizeof path);
  if (!key_exists(path)) return ERROR_FILE_NOT_FOUND;
  *result = new_handle(path);
  return ERROR_SUCCESS;
}

int RegCreateKeyExW(void *hKey, const wchar_t *subKey, int reserved, void *cls, int options, int sam,
    void *security, void **result, int *disposition) {
  char path[1024];
  load();
  key_path(hKey, subKey, path, sizeof path);
  int existed = key_exists(path);
  if (!existed && nkeys < 1024) {
    snprintf(keys[nkeys++].path, sizeof keys[0].path, "%s", path);
    save();
  }
  *result = new_handle(path);
  if (disposition) *disposition = existed ? 2 : 1;
  return ERROR_SUCCESS;
}

int RegCloseKey(void *hKey) {
  if (!PREDEFINED(hKey)) free(hKey);
  return ERROR_SUCCESS;
}

/* The machine's identity: Windows keeps it as MachineGuid, here it comes from /etc/machine-id. */
static Value *machine_guid(void) {
  static Value v = { MACHINE_KEY, "MachineGuid", 1, 0, NULL };
  static wchar_t guid[40];
  char id[40] = "";
  FILE *f = fopen("/etc/machine-id", "r");
  if (!f || fscanf(f, "%32s", id) != 1 || strlen(id) != 32) {
    if (f) fclose(f);
    return NULL;
  }
  fclose(f);
  for (int i = 0, j = 0; i < 32; i++) {
    if (i == 8 || i == 12 || i == 16 || i == 20) guid[j++] = L'-';
    guid[j++] = (wchar_t) id[i];
    guid[j] = 0;
  }
  v.data = (unsigned char *) guid;
  v.size = (int) ((wcslen(guid) + 1) * sizeof(wchar_t));
  return &v;
}

int RegQueryValueExW(void *hKey, const wchar_t *valueName, int reserved, int *type, unsigned char *data, int *size) {
  char name[256];
  load();
  narrow(valueName, name, sizeof name);
  Value *v = find_value(handle_path(hKey), name);
  if (!v && !strcasecmp(handle_path(hKey), MACHINE_KEY) && !strcasecmp(name, "MachineGuid")) v = machine_guid();
  if (!v) return ERROR_FILE_NOT_FOUND;
  if (type) *type = v->type;
  if (data && size && *size < v->size) {
    *size = v->size;
    return ERROR_MORE_DATA;
  }
  if (data) memcpy(data, v->data, v->size);
  if (size) *size = v->size;
  return ERROR_SUCCESS;
}

int RegSetValueExW(void *hKey, const wchar_t *valueName, int reserved, int type, const unsigned char *data, int size) {
  char name[256];
  load();
  narrow(valueName, name, sizeof name);
  Value *v = find_value(handle_path(hKey), name);
  if (!v) {
    if (nvalues >= 1024) return 14;
    v = &values[nvalues++];
    snprintf(v->key, sizeof v->key, "%s", handle_path(hKey));
    snprintf(v->name, sizeof v->name, "%s", name);
  } else {
    free(v->data);
  }
  v->type = type;
  v->size = size;
  v->data = malloc(size + 1);
  memcpy(v->data, data, size);
  save();
  return ERROR_SUCCESS;
}

int RegDeleteValueW(void *hKey, const wchar_t *valueName) {
  char name[256];
  load();
  narrow(valueName, name, sizeof name);
  Value *v = find_value(handle_path(hKey), name);
  if (!v) return ERROR_FILE_NOT_FOUND;
  free(v->data);
  *v = values[--nvalues];
  save();
  return ERROR_SUCCESS;
}
